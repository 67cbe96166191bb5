/*
 * Lets the user pick the people a media item is shared with. On start it reads iSharedID, iMediaId
 * and iCode from the intent, loads all users grouped by the server, and shows them in an
 * expandable list through ShareUserAdapter. The network reply goes to userHandler, which refills
 * the lists the adapter holds. Confirming joins the checked user IDs and names; with a media ID
 * set it stores the IDs through MediaDAO, and otherwise it returns them to the caller as extras.
 * setUserPhoto downloads one user's photo and ivHandler draws it.
 */
package com.evnevo.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.ShareUserAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSShareUserResult;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.model.JSUser.Group;
import com.evnevo.teacher.model.JSUser.Group.User;
import com.evnevo.teacher.sql.MediaDAO;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.ThumbUtil;
import com.evnevo.teacher.util.UIUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareMediaUserActivity extends MyBaseActivity {

	public ShareUserAdapter adapter;
	public Button btnRight;
	public Button btnBack;
	public Button btnUnshare;
	/**
	 * Static, so every instance shares these lists and they outlive the activity.
	 */
	public static List<String> checkedIds = new ArrayList<String>();
	public static List<String> checkedNames = new ArrayList<String>();
	public ExpandableListView elUser;

	/**
	 * The adapter keeps references to these two lists, so they are refilled in place rather than
	 * replaced.
	 */
	private List<Group> groupData = new ArrayList<Group>();
	private List<List<User>> childData = new ArrayList<List<User>>();
	/**
	 * Check state for each user, read when the right button is pressed; only entries mapped to
	 * true count as selected, so a user set back to false is ignored.
	 */
	public Map<User, Boolean> checks = new HashMap<User, Boolean>();
	private JSShareUserResult jsShareUserResult;
	private List<JSShareUserResult.ShareUserList> shareUserList;

	private int iSharedID = 0;
	private int iCode = 0;
	private int iMediaId = 0;

	/**
	 * 加载数据(分组)
	 */
	@SuppressLint("HandlerLeak")
	private Handler userHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The message carries a map built in doInitData: "group" holds the groups and "child"
			// holds one user list per group, in the same order.
			Map<String, List<?>> map = (Map<String, List<?>>) msg.obj;
			List<Group> pGroupData = (List<Group>) map.get("group");
			List<List<User>> pChildData = (List<List<User>>) map.get("child");
			// Clearing before adding replaces earlier data, so a second load does not duplicate
			// rows.
			groupData.clear();
			childData.clear();
			groupData.addAll(pGroupData);
			childData.addAll(pChildData);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_media_user);
		// The intent values are read before the views are built, so iMediaId and iCode are set
		// when the buttons are used. A nonzero iSharedID also starts the shared-user request here.
		resolverData(getIntent());
		doInitView();
	}

	private void doInitView() {
		adapter = new ShareUserAdapter(this, groupData, childData);
		btnRight = (Button) findViewById(R.id.user_btn_right);
		btnBack = (Button) findViewById(R.id.user_btn_back);
		btnUnshare = (Button) findViewById(R.id.user_btn_unshare);
		elUser = (ExpandableListView) findViewById(R.id.el_user);
		elUser.setAdapter(adapter);
		doInitData();
		// Opens the first group; the user list itself arrives later from the request started in
		// doInitData.
		elUser.expandGroup(0);
		elUser.setDividerHeight(1);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnUnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "已保存在未分享页面！", Toast.LENGTH_LONG).show();
				// With no media ID the caller gets result code 1002; otherwise the activity closes
				// without setting a result.
				if (iMediaId == 0) {
					setResult(1002, null);
					finish();
				} else {
					finish();
				}
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selValue = "";
				String selText = "";
				// Iteration follows HashMap order, not list order. Example: users 5 "A" and 9 "B"
				// checked give "5,9" and "A,B", or the reverse; the trailing comma is cut
				// afterwards.
				Iterator<User> it = checks.keySet().iterator();
				while (it.hasNext()) {
					User user = it.next();
					if (checks.get(user)) {
						selValue += user.getiUserID() + ",";
						selText += user.getcUserChiName() + ",";
					}
				}
				if (selValue.endsWith(",")) {
					selValue = selValue.substring(0, selValue.length() - 1);
					selText = selText.substring(0, selText.length() - 1);
				}

				// An empty selValue means no user was checked.
				if (selValue.equals("")) {
					Toast.makeText(getApplicationContext(), "请选择分享人", Toast.LENGTH_LONG).show();
				} else {

					// With a media ID, the IDs are saved against that record through MediaDAO, and
					// the caller only gets iCode with no extras.
					if (iMediaId != 0) {
						MediaDAO.updateUnload(iMediaId, selValue, 0);
						Toast.makeText(getApplicationContext(), "新建的学习分享正在后台提交中，需等待校长审批，审批通过后分享人才能看到分享信息。请耐心等待……", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ShareMediaUserActivity.this, IndexActivity.class);
						setResult(iCode, intent);
						finish();
						return;
					}

					// Without a media ID, the caller receives type "2", the IDs and the names,
					// under the result code iCode taken from the starting intent.
					Intent intent = new Intent(ShareMediaUserActivity.this, IndexActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("ids", selValue);
					intent.putExtra("names", selText);
					setResult(iCode, intent);
					finish();

				}
			}
		});
	}

	/**
	 * 组织并显示数据
	 */
	private void doInitData() {
		RequestParams reqParams = new RequestParams();
		UIUtil.showLoading(this, true);
		// Asks for page 1 with up to 2000 rows, so all users are expected in one reply. The
		// loading view is hidden on both success and error.
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr + "action=userlist&Session=" + Global.sessionId + "&Time="
						+ reqParams.getTime() + "&Hash=" + reqParams.getHash() + "&rows=2000&page=1",
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int code, Exception e) {
						UIUtil.hideLoading(ShareMediaUserActivity.this);
						CheckError.handleExceptionError(ShareMediaUserActivity.this, code, e);
					}

					@Override
					public void onDone(String data) {
						Gson gson = new Gson();
						JSUser jsUser = gson.fromJson(data, JSUser.class);
						// A nonzero result is a server error; it goes to CheckError and the list
						// stays as it was.
						if (jsUser.getResult() != 0) {
							CheckError.handleSvrErrorCode(ShareMediaUserActivity.this, jsUser.getResult(),
									jsUser.getMsg());
						} else {
							List<Group> pGroupData = jsUser.getRows();
							List<List<User>> pChildData = new ArrayList<List<User>>();
							// Each group's own rows become its child list, so index i in both
							// lists refers to the same group.
							for (Group group : pGroupData) {
								pChildData.add(group.getRows());
							}
							// Hands the data to userHandler instead of changing the lists from the
							// callback.
							Message msg = userHandler.obtainMessage();
							msg.what = 1;
							Map<String, List<?>> map = new HashMap<String, List<?>>();
							map.put("group", pGroupData);
							map.put("child", pChildData);
							msg.obj = map;
							userHandler.sendMessage(msg);
						}
						UIUtil.hideLoading(ShareMediaUserActivity.this);
					}
				});
	}

	/**
	 * 通过iSharedID来获取信息
	 */
	private void getShareUserList() {
		RequestParams reqParams = new RequestParams();
		// Requests up to 50 rows for iSharedID. On success the rows are kept in shareUserList; on
		// a nonzero result the message is shown and passed to CheckError. Parse errors are
		// printed.
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr + "action=shareUserList&Session=" + Global.sessionId + "&Time="
						+ reqParams.getTime() + "&Hash=" + reqParams.getHash() + "&rows=50&page=1&iSharedID="
						+ iSharedID,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int code, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(ShareMediaUserActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(ShareMediaUserActivity.this, code, e);
					}

					@Override
					public void onDone(String data) {
						try {
							Gson gson = new Gson();
							jsShareUserResult = gson.fromJson(data, JSShareUserResult.class);
							if (jsShareUserResult.getResult() == 0) {
								shareUserList = jsShareUserResult.getRows();
							} else {
								Global.showMsgDlg(ShareMediaUserActivity.this, jsShareUserResult.getMsg());
								CheckError.handleSvrErrorCode(ShareMediaUserActivity.this, jsShareUserResult.getResult(),
										jsShareUserResult.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 加载用户头像的方法
	 * 
	 * @param user
	 */
	public void setUserPhoto(final Group.User user) {
		try {
			// The photo URL is mediaAddr, the user's photo folder, the size folder "72/" and the
			// file name, URL-decoded. The file is saved under USER_PHOTO_PATH and named by the
			// user ID, so each user has one cached file.
			DcnHttpConnection.AsyncHttpDownFile(URLDecoder.decode(
					Global.mediaAddr + user.getcPhotoUrl() + "72/" + user.getcPhotoFileName(), "UTF-8"),
					ComUtil.USER_PHOTO_PATH + user.getiUserID(), false, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {

						@Override
						public void onError(int code, Exception e) {
							CheckError.handleExceptionError(ShareMediaUserActivity.this, code, e);
						}

						@Override
						public void onDone(boolean bIsExists) {
							// Only a file that exists is compressed in place and handed on, with
							// the user ID in what and the path in obj.
							if (bIsExists) {
								String filePath = ComUtil.USER_PHOTO_PATH + user.getiUserID();
								// 压缩图片
								ThumbUtil.compress(filePath, ShareMediaUserActivity.this, null);
								Message msg = ivHandler.obtainMessage();
								msg.what = user.getiUserID();
								msg.obj = filePath;
								ivHandler.sendMessage(msg);
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			// Decoding with "UTF-8" names a charset the platform always supports.
			e.printStackTrace();
		}
	}

	/**
	 * 更新图片的方法
	 */
	@SuppressLint("HandlerLeak")
	private Handler ivHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Looks for a view whose id equals the user ID sent in what. If this layout has none,
			// or there is no path, nothing changes; otherwise the background is removed so only
			// the decoded photo shows.
			ImageView ivUserPhoto = (ImageView) findViewById(msg.what);
			if (ivUserPhoto == null || msg.obj == null)
				return;
			// 去掉按钮背景
			ivUserPhoto.setBackgroundResource(0);
			// 设置图片
			ivUserPhoto.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(msg.obj)));
			// The tag keeps the file path of the photo now shown.
			ivUserPhoto.setTag(msg.obj);
		}
	};

	/**
	 * 解析数据
	 * 
	 * @param intent
	 */
	private void resolverData(Intent intent) {
		// Each value defaults to 0 when missing. An iMediaId of 0 makes the confirm button return
		// extras, and an iSharedID of 0 skips the shared-user request.
		iSharedID = intent.getIntExtra("iSharedID", 0);
		iMediaId = intent.getIntExtra("iMediaId", 0);
		iCode = intent.getIntExtra("iCode", 0);

		if (iSharedID != 0) {
			getShareUserList();
		}
	}
}
