/*
 * Runs the class management screen: it wires the menu buttons to other activities, loads the
 * notice list and the child total for one class from the server, and lets a notice be marked
 * through a POST. The selected class id (iClassId) and the selected day (selectedDate) are shared
 * state. The class picker and the date picker write them, and the request methods read them when
 * they build their query strings. Each request is asynchronous, and its callback updates the views
 * once the response is parsed. onActivityCreated sets the order: views first, then the class
 * picker (which picks the first class), then both loads.
 */
package com.evnevo.teacher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.PickupManageActivity;
import com.evnevo.teacher.PickupRecordActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.StudentDailyActivity;
import com.evnevo.teacher.StudentManageActivity;
import com.evnevo.teacher.SysMenuActivity;
import com.evnevo.teacher.adapter.NoticeAdapter;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSClassTotal;
import com.evnevo.teacher.model.JSNoticeResult;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageFragment extends MyBaseFragment {

	private Button btnPickupCheck, btnSys, btnStudentManage, btnClassDetail;
	private Button btnPickupRecord;
	private ImageView imageViewDate, imageViewEducation;
	private TextView textViewTitle, textViewDate, textViewManageNotice;
	private PullToRefreshListView ptrNotice;
	private TextView textViewTotal;
	private AlertDialog waitDialog;
	private Button btnRecipe,btnClass,btnExperience;
	/**
	 * The last parsed notice response and its rows. setNoticeMark uses noticeList by position, so
	 * the position must refer to the rows from the latest successful load.
	 */
	private JSNoticeResult jsNoticeResult;
	private NoticeAdapter noticeAdapter;
	private List<JSNoticeResult.NoticeList> noticeList;
	/**
	 * Starts as the current moment when the fragment is built. Only its year, month and day are
	 * changed, by the date dialog, and getNotice sends it as cDate in yyyy-MM-dd form.
	 */
	private Calendar selectedDate = Calendar.getInstance();
	/**
	 * Stays null when there are no classes, because InitDialog then builds no dialog.
	 */
	private AlertDialog alert;
	private  TextView textViewRec, textViewCur, textViewEdu;
	/**
	 * Stays 0 until InitDialog finds a class, so with no classes both requests send iClassID=0.
	 */
	private int iClassId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_classes_manage, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before getNotice so that the first successful response has an adapter to fill.
		noticeAdapter = new NoticeAdapter(this);
		// InitControl must run first, because InitDialog writes to textViewTitle. InitDialog must
		// run before the two loads so they use the first class's id rather than 0. The lookups use
		// getActivity().findViewById, which finds these views because by this point the fragment's
		// view is attached to the activity.
		InitControl();
		InitDialog();
		getNotice();
        getClassTotal();
	}

	// Builds the class picker; choosing a class reloads notices and the child total.
	private void InitDialog() {
        // When the list is null or empty, the title keeps its layout text, iClassId stays 0 and
        // alert stays null.
        if (Global.studentDataList != null && Global.studentDataList.size() > 0) {
			final List<String> classNames = new ArrayList<String>();
			final  List<Integer> classIds = new ArrayList<Integer>();
            for (ClassList classList :
                    Global.studentDataList) {
                classNames.add(classList.getcClassName());
                classIds.add(classList.getiClassID());
            }
            // The default is the first class, which matches the checked index 0 passed to
            // setSingleChoiceItems below.
            textViewTitle.setText(classNames.get(0));
			iClassId = classIds.get(0);
			String[] className;
			className = classNames.toArray(new String[classNames.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择班级");
			// The listener fires as soon as a row is tapped, with no confirm button. The two lists
			// are filled in the same loop, so 'which' indexes the matching name and id.
			builder.setSingleChoiceItems(className, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							textViewTitle.setText(classNames.get(which));
							iClassId = classIds.get(which);
							getNotice();
							getClassTotal();
							// alert is assigned below, before the dialog can be shown, so it is
							// set by the time a row can be tapped.
							alert.dismiss();
						}
					});

			alert = builder.create();
		}

	}

	private void InitControl() {
		btnSys = (Button) getActivity().findViewById(R.id.buttonSys);
		textViewTitle = (TextView) getActivity().findViewById(
				R.id.textViewManageTitle);
		textViewDate = (TextView) getActivity().findViewById(
				R.id.textViewManageDate);
		textViewManageNotice = (TextView) getActivity().findViewById(
				R.id.textViewManageNotice);
		btnPickupCheck = (Button) getActivity().findViewById(
				R.id.buttonPickupCheck);
		btnStudentManage = (Button) getActivity().findViewById(
				R.id.buttonStudentManage);
		btnClassDetail = (Button) getActivity().findViewById(
				R.id.button1);
		imageViewDate = (ImageView) getActivity().findViewById(
				R.id.imageViewManageDate);
		btnPickupRecord = (Button) getActivity().findViewById(
				R.id.buttonChildRecord);
		ptrNotice = (PullToRefreshListView) getActivity().findViewById(
				R.id.ptr_notice);
		textViewTotal = (TextView) getActivity().findViewById(
				R.id.textViewChildTotal);
		btnRecipe = (Button) getActivity().findViewById(
				R.id.button4);
		btnClass = (Button) getActivity().findViewById(
				R.id.button5);
		btnExperience = (Button) getActivity().findViewById(
				R.id.button6);
		imageViewEducation = (ImageView) getActivity().findViewById(
				R.id.imageView2);
		textViewRec = (TextView) getActivity().findViewById(
				R.id.textViewRec);
		textViewCur = (TextView) getActivity().findViewById(
				R.id.textViewCur);
		textViewEdu = (TextView) getActivity().findViewById(
				R.id.textViewEdu);

		// These three labels open the same activity and differ only in the "type" extra (1, 2 or
		// 3). The education image below opens it with no extra.
		textViewRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),StudentDailyActivity.class);
				intent.putExtra("type",1);
				getActivity().startActivity(intent);
			}
		});

		textViewCur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),StudentDailyActivity.class);
				intent.putExtra("type",2);
				getActivity().startActivity(intent);
			}
		});

		textViewEdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),StudentDailyActivity.class);
				intent.putExtra("type",3);
				getActivity().startActivity(intent);
			}
		});

		// Today's date goes through yyyy-MM-dd text and then getWeek, so the label shows only a
		// weekday name.
		textViewDate.setText(getWeek(DateUtils.format(selectedDate.getTime(),
				"yyyy-MM-dd")));

		btnSys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SysMenuActivity.class);
				// The activity's startActivityForResult is used, so result code 3001 arrives at
				// the hosting activity's onActivityResult and not at this fragment's.
				getActivity().startActivityForResult(intent,
						3001);
			}
		});

		imageViewEducation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), StudentDailyActivity.class);
				getActivity().startActivity(intent);
			}
		});
		btnPickupCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						PickupManageActivity.class);
				getActivity().startActivity(intent);

			}
		});

		btnStudentManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						StudentManageActivity.class);
				getActivity().startActivity(intent);

			}
		});

		btnClassDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		btnPickupRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), PickupRecordActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// Both pull directions call the same request, which always asks for page 1 with 50 rows.
		// Pulling up therefore reloads the list rather than fetching more.
		ptrNotice
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getNotice();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getNotice();
					}
				});

		textViewTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker only exists when classes are loaded
				if (alert != null) {
					alert.show();
				}
			}
		});

		imageViewDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				View dateView = View.inflate(getActivity(),
						R.layout.date_dialog, null);
				final DatePicker datePicker = (DatePicker) dateView
						.findViewById(R.id.date_picker);
				builder.setView(dateView);
				int year = selectedDate.get(Calendar.YEAR);
				int monthOfYear = selectedDate.get(Calendar.MONTH);
				int dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
				// The picker opens at the current selectedDate. The listener is null, so its value
				// is read only when the positive button is pressed.
				datePicker.init(year, monthOfYear, dayOfMonth, null);
				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months are zero-based, so the +1 fixes the display
								// string. For example, the ninth of month index 2 becomes
								// "-03-09". %02d pads single digits, which keeps the text in the
								// yyyy-MM-dd shape that getWeek parses.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								textViewDate.setText(getWeek(sb.toString()));
								// Calendar.MONTH is also zero-based, so the picker's month is
								// stored without adjustment.
								selectedDate.set(Calendar.YEAR,
										datePicker.getYear());
								selectedDate.set(Calendar.MONTH,
										datePicker.getMonth());
								selectedDate.set(Calendar.DAY_OF_MONTH,
										datePicker.getDayOfMonth());
								// Only the notices are reloaded, because the child-total request
								// does not send a date.
								getNotice();
								dialog.cancel();
							}
						});
				builder.create().show();
			}
		});
	}

	private void getNotice() {
		waitDialog = Global.showWaitDlg(getActivity(), "加载中");
		RequestParams rp = new RequestParams();
		// Session, Time and Hash come from the global session and a fresh RequestParams. The rest
		// of the query selects the first 50 notices for the chosen date and class.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action="
				+ "getChildNoticeList" + "&Session=" + Global.sessionId
				+ "&Time=" + rp.getTime() + "&Hash=" + rp.getHash()
				+ "&rows=50&page=1" + "&cDate="
				+ DateUtils.format(selectedDate.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + iClassId,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int statusCode, Exception error) {
						// String.valueOf turns a null exception message into "null", because Log.e
						// throws when its message is null.
						Log.e("GetNewInfo", String.valueOf(error.getMessage()));
						Global.showMsgDlg(getActivity(),
								"网络通讯失败!");
						CheckError.handleExceptionError(getActivity(), statusCode, error);
						// Both the refresh spinner and the wait dialog are closed on every
						// callback path, so neither stays on screen after a failure.
						ptrNotice.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String resp) {
						try {
							Gson gson = new Gson();
							jsNoticeResult = gson.fromJson(resp,
									JSNoticeResult.class);
							// A result of 0 means success. Any other code shows the server message
							// and passes the code to CheckError.
							if (jsNoticeResult.getResult() == 0) {
								noticeList = jsNoticeResult.getRows();
								noticeAdapter.setData(noticeList);
								noticeAdapter.notifyDataSetChanged();
								// The adapter is set again on each load, and the count label
								// follows the row count. For example, 3 rows gives "共有3个注意事项".
								ptrNotice.setAdapter(noticeAdapter);
								ptrNotice.onRefreshComplete();
								textViewManageNotice.setText("共有"
										+ noticeList.size() + "个注意事项");
							} else {
								Global.showMsgDlg(getActivity(),jsNoticeResult.getMsg());
								CheckError.handleSvrErrorCode(getActivity(), jsNoticeResult.getResult(), jsNoticeResult.getMsg());
								ptrNotice.onRefreshComplete();
							}

							waitDialog.dismiss();

						} catch (Exception ex) {
							ex.printStackTrace();
							ptrNotice.onRefreshComplete();
							waitDialog.dismiss();
						}

					}
				});
	}

	/**
	 * Unlike getNotice, this shows no wait dialog and does not touch the pull-to-refresh state.
	 */
	private void getClassTotal() {
		RequestParams rp = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action="
				+ "getTotalChild" + "&Session=" + Global.sessionId + "&Time="
				+ rp.getTime() + "&Hash=" + rp.getHash() + "&iClassID="+ iClassId,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int statusCode, Exception error) {
						Log.e("GetNewInfo", String.valueOf(error.getMessage()));
						Global.showMsgDlg(getActivity(),
								"网络通讯失败!");
						CheckError.handleExceptionError(getActivity(), statusCode, error);
					}

					@Override
					public void onDone(String resp) {
						JSClassTotal jsResult;
						try {
							Gson gson = new Gson();
							jsResult = gson.fromJson(resp, JSClassTotal.class);
							if (jsResult.getResult() == 0) {
								// Only the first row's iTotal is shown; for example, 25 gives
								// "本班共有25个幼儿". An empty row list throws and is caught below
								// without a message.
								textViewTotal.setText("本班共有"
										+ jsResult.getRows().get(0).getiTotal()
										+ "个幼儿");
							} else {
								Global.showMsgDlg(getActivity(),jsResult.getMsg());
								CheckError.handleSvrErrorCode(getActivity(), jsResult.getResult(), jsResult.getMsg());
							}

						} catch (Exception ex) {
							ex.printStackTrace();

						}

					}
				});
	}

	/**
	 * Sends the notice id as a POST body field, with the auth values in the query string. On
	 * success the local row is flagged and the list is reloaded from the server, which replaces
	 * noticeList. The position must still be valid in the current noticeList when the response
	 * arrives.
	 */
	public void setNoticeMark(final JSNoticeResult.NoticeList notice, final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("iNoticeID", String.valueOf(notice.getiNoticeID()));
		RequestParams rp = new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "action="
				+ "setChildNotice" + "&Session=" + Global.sessionId + "&Time="
				+ rp.getTime() + "&Hash=" + rp.getHash(), params,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int statusCode, Exception error) {
						CheckError.handleExceptionError(getActivity(), statusCode, error);
						Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onDone(String resp) {
						JSResult jsResult;
						Gson gson = new Gson();
						jsResult = gson.fromJson(resp, JSResult.class);
						if (jsResult.getResult() != 0) {
							CheckError.handleSvrErrorCode(getActivity(), jsResult.getResult(), jsResult.getMsg());
							Toast.makeText(getActivity(), "设置失败",
									Toast.LENGTH_SHORT).show();
						} else {
							// Flags the row locally first. The getNotice call after it replaces
							// the whole list with the server's copy.
							noticeList.get(position).setbIsMark("true");
							getNotice();
							Toast.makeText(getActivity(), "设置成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Parses a yyyy-MM-dd string and returns the Chinese weekday name. Calendar.DAY_OF_WEEK runs
	 * from 1 (Sunday) to 7 (Saturday), so exactly one branch matches. If parsing fails, c keeps
	 * the current time and the result is today's weekday.
	 */
	private String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}
		return Week;
	}

}
