/*
 * Receives Baidu cloud push callbacks for the teacher app. A bind sends its channel and user ids
 * to the server and stores them in Global. Each pass-through message goes to msgTips, which
 * decodes the inner payload by type, appends rows to shared Global lists, records unread data
 * through the DAO classes and sends in-app broadcasts. Pushes that arrive while a 3-second timer
 * runs only add data; the notification that timer posts through showNotification reflects it. Tag,
 * unbind and click callbacks write a timestamped line through updateContent, which also opens
 * IndexActivity.
 */
package com.evnevo.teacher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.model.ChatPushList;
import com.evnevo.teacher.model.InfoPushList;
import com.evnevo.teacher.model.JSChatPushResult;
import com.evnevo.teacher.model.JSEduPushResult;
import com.evnevo.teacher.model.JSInfoPushResult;
import com.evnevo.teacher.model.JSLeaveResult;
import com.evnevo.teacher.model.JSPickupPushResult;
import com.evnevo.teacher.model.JSPushResult;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSShareStudyPushResult;
import com.evnevo.teacher.model.LeaveList;
import com.evnevo.teacher.model.ShareStudyPushList;
import com.evnevo.teacher.sql.CommuDAO;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.sql.MySqliteHelper;
import com.evnevo.teacher.util.PushUtils;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance state: everything it records goes to static fields of Global and PushUtils or
 * through the DAO classes.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功其他 - 失败
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.e(TAG, responseString);
		// Only errorCode 0 marks the device as bound. The ids below are still stored and sent on
		// failure, when the SDK passes them as null.
		if (errorCode == 0) {
			// 绑定成功
			PushUtils.setBind(context, true);
		}

		// Global holds the ids from the most recent bind callback, overwritten each time one
		// arrives.
		Global.pushChannelId = channelId;
		Global.pushUserId = userId;

		// Form fields for the AddBaiduPush call: the channel id, the push user id and the app's
		// user id.
		Map<String, String> params = new HashMap<String, String>();

		params.put("cBChannelID", channelId);
		params.put("cBUserID", userId);
		// The server ties the push channel to the logged-in user's id.
		params.put("iUserID", String.valueOf(Global.iUserID));

		// Supplies the Time and Hash query values sent alongside Global.sessionId in the URL.
		RequestParams reqParams = new RequestParams();

		// The post is asynchronous, so onBind returns before the server answers, and neither
		// callback retries the request.
		DcnHttpConnection.AsyncHttpPostStr(Global.mediaAddr
				+ "Ajax/DcCdMobileInterface.ashx?action=AddBaiduPush&Session="
				+ Global.sessionId + "&Time=" + reqParams.getTime() + "&Hash="
				+ reqParams.getHash(), params,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int result, Exception e) {
						// A network failure is only printed; the bind flag and the Global ids set
						// above keep their new values.
						e.printStackTrace();
					}

					@Override
					public void onDone(String body) {
						// Any parse failure, including a body that is not JSON, is caught here so
						// it cannot escape the HTTP callback.
						try {
							Gson gson = new Gson();
							JSResult jsResult = gson.fromJson(body,
									JSResult.class);
							jsResult.getResult();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.e(TAG, messageString);

		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The helper setup and the whole of msgTips share one try, so a malformed push body is
		// printed and dropped instead of escaping the receiver.
		try {
			// Creates the shared helper on demand with the htbbteacher.db file and
			// Global.dbVersion, so that it exists before msgTips records unread data.
			if (Global.myDBHelper == null)
				Global.myDBHelper = new MySqliteHelper(context,
						"htbbteacher.db", null, Global.dbVersion);

			msgTips(context, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.e(TAG, notifyString);

		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A click on a push notification adds the click details to the log cache and brings up
		// IndexActivity through updateContent.
		updateContent(context, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// As with the other tag callbacks, the result only reaches the log cache, and
		// updateContent starts IndexActivity every time.
		updateContent(context, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Only a successful unbind clears the bind flag; a failed one leaves it as onBind set it.
		if (errorCode == 0) {
			// 解绑定成功
			PushUtils.setBind(context, false);
		}
		updateContent(context, responseString);
	}

	/**
	 * 将内容加上时间追加到日志缓存末尾，并打开首页
	 * 
	 * @param content
	 *            需要追加的内容
	 */
	private void updateContent(Context context, String content) {
		Log.e(TAG, "updateContent");
		// Builds the new cache value: a newline separator only when earlier text exists, then an
		// HH-mm-ss timestamp, a colon and a space, then the content.
		String logText = "" + PushUtils.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";
		logText += content;

		PushUtils.logStringCache = logText;
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK,
		// because there is no calling activity task to join.
		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), IndexActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.getApplicationContext().startActivity(i);
	}

	/**
	 * 解析推送消息，保存数据并显示通知
	 * 
	 * @param context
	 *            上下文
	 * @param msgStr
	 *            消息的json
	 */
	private void msgTips(Context context, String msgStr) {
		Log.e(TAG, msgStr);

		// tipType chooses both the notification text and the notification id. It is 1 for info
		// notices and also for any iType not handled below.
		int tipType = 0;

		Gson gson = new Gson();
		// The push body is an envelope: iType picks the branch below, and cMsg holds a second JSON
		// string that each branch decodes into its own result class. A body that is not valid JSON
		// throws here and is caught in onMessage.
		JSPushResult jsPushResult = gson.fromJson(msgStr, JSPushResult.class);

		int iType = jsPushResult.getiType();// 推送内容类型

		String infoData = jsPushResult.getcMsg();

		// The shared lists are created lazily so the first push can append to them. Nothing here
		// clears them, so rows accumulate across pushes.
		if (Global.infoPushDataList == null) {
			Global.infoPushDataList = new ArrayList<InfoPushList>();
		}
		if (Global.pickupPushDataList == null) {
			Global.pickupPushDataList = new ArrayList<>();
		}
		if (Global.chatPushDataList == null) {
			Global.chatPushDataList = new ArrayList<ChatPushList>();
		}
		if (Global.shareStudyPushDataList == null) {
			Global.shareStudyPushDataList = new ArrayList<ShareStudyPushList>();
		}
		if (Global.eduPushDataList == null) {
			Global.eduPushDataList = new ArrayList<>();
		}

		// Notice pushes with iType 1 to 4 all map to tipType 1.
		if (iType == 1 || iType == 2 || iType == 3 || iType == 4) {
			JSInfoPushResult jsInfoPushResult = gson.fromJson(infoData,
					JSInfoPushResult.class);

			// A payload without rows skips storage and the broadcast, but still sets tipType 1 and
			// still enters the notification flow below.
			if (jsInfoPushResult.getRows() != null) {
				for (int i = 0; i < jsInfoPushResult.getRows().size(); i++) {
					InfoPushList infoPushList = jsInfoPushResult.getRows()
							.get(i);
					Global.infoPushDataList.add(infoPushList);
				}
				// Receives this push's row count, e.g. 3 for a payload with three rows. The
				// notification later reads the count stored under gonggaoinfo.
				MsgServiceDAO.saveInfoUnread(jsInfoPushResult.getRows().size());
				// Only the first row's title and issuer are stored under the gonggaoinfo key, so
				// the first row stands for a multi-row push.
				InfoPushList singleInfoPushList = jsInfoPushResult.getRows()
						.get(0);
				MsgServiceDAO.setParams("gonggaoinfo",
						singleInfoPushList.getcTitle(),
						singleInfoPushList.getcIssuer());

				// Tells listeners for this action that new notices arrived; the broadcast carries
				// no extras.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.info_RECEIVER");
				context.sendBroadcast(intent);
			}

			tipType = 1;
		} else if ((iType == 11) || (iType == 12) || (iType == 13)
				|| (iType == 14)) {
			// Pickup events with iType 11 to 14 are only appended to Global.pickupPushDataList,
			// with no DAO call or broadcast. The notification later shows that list's size.
			JSPickupPushResult jsPickupPushResult = gson.fromJson(infoData,
					JSPickupPushResult.class);

			if (jsPickupPushResult.getRows() != null) {
				for (int i = 0; i < jsPickupPushResult.getRows().size(); i++) {
					Global.pickupPushDataList.add(jsPickupPushResult.getRows()
							.get(i));
				}
			}
			tipType = 2;
		} else if ((iType == 20)) {
			// Chat rows go to the in-memory list and to CommuDAO as unread, and trigger
			// CF_RECEIVER. The per-message MY_RECEIVER broadcast waits for the timer.
			JSChatPushResult jsChatPushResult = gson.fromJson(infoData,
					JSChatPushResult.class);

			if (jsChatPushResult.getRows() != null) {
				for (int i = 0; i < jsChatPushResult.getRows().size(); i++) {
					ChatPushList chatPushList = jsChatPushResult.getRows()
							.get(i);
					Global.chatPushDataList.add(chatPushList);
				}

				CommuDAO.saveUnread(jsChatPushResult.getRows());

				Intent intent = new Intent();
				intent.setAction("android.intent.action.CF_RECEIVER");
				context.sendBroadcast(intent);
			}

			tipType = 3;
		} else if ((iType == 30)) {
			// Share-study rows with iType 30 are only kept in memory; the notification reports the
			// list size.
			JSShareStudyPushResult jsShareStudyPushResult = gson.fromJson(
					infoData, JSShareStudyPushResult.class);

			if (jsShareStudyPushResult.getRows() != null) {
				for (int i = 0; i < jsShareStudyPushResult.getRows().size(); i++) {
					ShareStudyPushList shareStudyPushList = jsShareStudyPushResult
							.getRows().get(i);
					Global.shareStudyPushDataList.add(shareStudyPushList);
				}
			}
			tipType = 4;
		} else if ((iType == 40)) {
			// Rows with iType 40 are likewise only kept in memory and counted when the timer ends.
			JSEduPushResult jsEduPushResult = gson.fromJson(infoData,
					JSEduPushResult.class);

			if (jsEduPushResult.getRows() != null) {
				for (int i = 0; i < jsEduPushResult.getRows().size(); i++) {
					Global.eduPushDataList.add(jsEduPushResult.getRows().get(i));
				}
			}

			tipType = 5;
		} else if ((iType == 50)) {
			// iType 50, 51 and 60 decode no payload here; they only choose a fixed update message.
			tipType = 6;
		} else if ((iType == 51)) {
			tipType = 7;
		} else if ((iType == 60)) {
			tipType = 8;
		} else if ((iType == 6)) {
			// The approval reminders (iType 6, 31, 70 and 71) store only their first row's summary
			// under their own key and broadcast a matching action. The notification text for them
			// is fixed rather than a count.
			tipType = 9;

			JSInfoPushResult jsInfoPushResult = gson.fromJson(infoData,
					JSInfoPushResult.class);

			if (jsInfoPushResult.getRows() != null) {
				InfoPushList infoPushList = jsInfoPushResult.getRows().get(0);
				MsgServiceDAO.setParams("infoApproval",
						infoPushList.getcTitle(), infoPushList.getcIssuer());

				Intent intent = new Intent();
				intent.setAction("android.intent.action.infoApproval_RECEIVER");
				context.sendBroadcast(intent);
			}
		} else if (iType == 31) {
			tipType = 10;

			JSShareStudyPushResult jsShareStudyPushResult = gson.fromJson(
					infoData, JSShareStudyPushResult.class);

			if (jsShareStudyPushResult.getRows() != null) {
				ShareStudyPushList shareStudyPushList = jsShareStudyPushResult
						.getRows().get(0);
				// For share approvals the stored title is the row's content, and the second value
				// is the teacher's name.
				MsgServiceDAO.setParams("shareApproval",
						shareStudyPushList.getcContent(),
						shareStudyPushList.getcTeacherChiName());

				Intent intent = new Intent();
				intent.setAction("android.intent.action.shareApproval_RECEIVER");
				context.sendBroadcast(intent);
			}
		} else if (iType == 41) {
			// iType 41 only sets the reminder type; nothing is decoded or stored.
			tipType = 11;
		} else if (iType == 70) {
			JSLeaveResult jsLeaveResult = gson.fromJson(infoData,
					JSLeaveResult.class);

			if (jsLeaveResult.getRows() != null) {

				LeaveList leaveList = jsLeaveResult.getRows().get(0);
				// The stored title joins the user's name and the type description with a colon,
				// e.g. X and Y give "X:Y", and the date fills the second value.
				MsgServiceDAO.setParams("leaveApproval_child",
						leaveList.getcUserChiName() + ":"
								+ leaveList.getcTypeDesc(),
						leaveList.getcDate());

				Intent intent = new Intent();
				intent.setAction("android.intent.action.leaveApproval_child_RECEIVER");
				context.sendBroadcast(intent);
			}

			// iType 70 yields 14 while iType 71 yields 13. onFinish pairs 14 with the student
			// leave text and 13 with the teacher leave text, and no branch yields 12.
			tipType = 14;
		} else if ((iType == 71)) {
			JSLeaveResult jsLeaveResult = gson.fromJson(infoData,
					JSLeaveResult.class);

			if (jsLeaveResult.getRows() != null) {

				LeaveList leaveList = jsLeaveResult.getRows().get(0);
				MsgServiceDAO.setParams("leaveApproval",
						leaveList.getcUserChiName() + ":"
								+ leaveList.getcTypeDesc(),
						leaveList.getcDate());

				Intent intent = new Intent();
				intent.setAction("android.intent.action.leaveApproval_RECEIVER");
				context.sendBroadcast(intent);
			}

			tipType = 13;
		} else {
			// An unknown iType still raises a notification, worded as the notice count.
			tipType = 1;
		}

		// 统一显示提示部分
		if (Global.pushDataList == null) {
			Global.pushDataList = new ArrayList<String>();
		}

		// Every raw message body is kept, whatever its type. The timer below only checks that this
		// list exists.
		Global.pushDataList.add(msgStr);

		// 3秒内收到的推送合并为一条通知
		if (!Global.isPushTimerRun) {
			Global.isPushTimerRun = true;

			// Copied into finals because the anonymous timer reads them after msgTips has
			// returned.
			final int type = tipType;
			final Context con = context;

			// Runs 3000 ms with ticks every 1000 ms; only onFinish does any work.
			new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// Counts are read when the timer finishes, so they include every row appended
					// during the three seconds plus whatever the lists already held.
					String showMsg = "";
					if (Global.pushDataList != null) {
						if (type == 1) {
							// The notice count comes from MsgServiceDAO; the other counts are
							// in-memory list sizes.
							showMsg = "您有"
									+ MsgServiceDAO.getParamsCount("gonggaoinfo")
									+ "条未读公告通知";
						} else if (type == 2) {
							showMsg = "您有" + Global.pickupPushDataList.size()
									+ "条未读刷卡信息";
						} else if (type == 3) {
							int chatCount = Global.chatPushDataList.size();
							showMsg = "您有" + chatCount + "条未读聊天信息";
							// With exactly one chat row, the count text is replaced by
							// "sender:text". Chat type 1 shows a voice placeholder and type 2 an
							// image placeholder instead of the raw message.
							if (chatCount == 1) {
								int iChatType = Global.chatPushDataList.get(0)
										.getiType();
								String chatText = Global.chatPushDataList
										.get(0).getcMessage();
								if (iChatType == 1) {
									chatText = "[语音]";
								} else if (iChatType == 2) {
									chatText = "[图片]";
								}
								;
								showMsg = Global.chatPushDataList.get(0)
										.getcUserChiName()
										+ ":"
										+ chatText;
							}
							// The broadcast carries the newest chat row, which is the last one
							// appended; with no rows there is none to send.
							if (chatCount > 0) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.MY_RECEIVER");
								intent.putExtra("iMessageID",
										Global.chatPushDataList.get(chatCount - 1)
												.getiMessageID());
								intent.putExtra("iSenderID",
										Global.chatPushDataList.get(chatCount - 1)
												.getiSenderID());
								intent.putExtra("cMessage",
										Global.chatPushDataList.get(chatCount - 1)
												.getcMessage());
								intent.putExtra("cUserChiName",
										Global.chatPushDataList.get(chatCount - 1)
												.getcUserChiName());

								con.sendBroadcast(intent);
							}
						} else if (type == 4) {
							showMsg = "您有" + Global.shareStudyPushDataList.size()
									+ "条未读分享学习";
						} else if (type == 5) {
							showMsg = "您有" + Global.eduPushDataList.size()
									+ "条未读育儿大全";
						} else if (type == 6) {
							showMsg = "菜谱信息已更新";
						} else if (type == 7) {
							showMsg = "菜谱信息已更新";
						} else if (type == 8) {
							showMsg = "课程信息已更新";
						} else if (type == 9) {
							showMsg = "公告通知审批提醒";
						} else if (type == 10) {
							showMsg = "分享学习审批提醒";
						} else if (type == 11) {
							showMsg = "育儿大全审批提醒";
						} else if (type == 14) {
							showMsg = "学生请假申请审批提醒";
						} else if (type == 13) {
							showMsg = "教师请假申请审批提醒";
						}

						showNotification(con, "海豚贝贝", showMsg, type);

						// Cleared only after the notification is posted, so the next push opens a
						// fresh three-second window.
						Global.isPushTimerRun = false;
					}
				}
			}.start();

		}
	}

	/**
	 * 显示通知栏的提示信息
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param text
	 *            通知内容
	 * @param tipType
	 *            消息类型
	 */
	private void showNotification(Context context, String title, String text,
			int tipType) {
		// tipType
		// 1.公告通知 2.刷卡信息 3.聊天信息 4.分享学习
		// 5.育儿大全 6.菜谱更新 7.餐单更新 8.课程更新
		// 9.公告通知审批提醒 10.分享学习审批提醒 11.育儿大全审批提醒
		// 13.教师请假审批提醒 14.学生请假审批提醒

		// get a ref to notification manager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// create the notification
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Timings are in ms: start at once, vibrate 200, pause 100, vibrate 200.
		notification.vibrate = new long[] { 0, 200, 100, 200 };
		// AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 滚动的
		notification.tickerText = text;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);

		Intent targetIntent = new Intent(Intent.ACTION_MAIN);
		// A tap opens JumpToActivity, which receives tipType under the "tiptype" key.
		targetIntent.setClass(context, JumpToActivity.class);

		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		targetIntent.putExtra("tiptype", tipType);

		// tipType is both the request code and the notification id below. Each type therefore
		// keeps one notification slot, which a later push of that type replaces. Each type also
		// keeps one PendingIntent, and because the extra never differs within a type, reusing an
		// existing one under flags 0 still carries the right value.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				tipType, targetIntent, 0);
		notification.contentIntent = contentIntent;

		// pass the notification to the NotificationManager
		nm.notify(tipType, notification);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}
}
