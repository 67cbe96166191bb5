/*
 * Lists the notices for one class on one chosen day and lets the teacher mark them. onCreate binds
 * the views, then setAllEvent installs listeners, builds the class picker and sends the first
 * request. The selected class (iClassId) and day (selectedDate) are shared state that every reload
 * reads. Picking a class, confirming a date, pulling the list either way and a successful mark all
 * lead to getNotice, which replaces the whole list with page 1 of up to 50 rows. setNoticeMark
 * posts a mark for one notice and reloads on success.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.NoticeAdapter_activity;
import com.evnevo.teacher.fragment.KinderGartenFragment;
import com.evnevo.teacher.model.ClassList;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherZhuyiActivity extends Activity
{
	private TextView textViewClass;
	private ImageView iv_Back;
	private PullToRefreshListView ptrNotice;
	private TextView textViewDate, textViewManageNotice;
	private ImageView imageViewDate;
	/**
	 * Created once in setAllEvent and reused. Each successful load hands it a new list.
	 */
	private NoticeAdapter_activity noticeAdapter;

	private JSNoticeResult jsNoticeResult;
	/**
	 * Rows of the last successful load. setNoticeMark indexes into this list by position.
	 */
	private List<JSNoticeResult.NoticeList> noticeList;
	/**
	 * Starts at the current day. Only the date dialog changes its year, month and day, and
	 * getNotice formats it as yyyy-MM-dd for cDate.
	 */
	private Calendar selectedDate = Calendar.getInstance();

	/**
	 * Class picker built by InitDialog. It stays null when there are no classes, so tapping the
	 * class label then does nothing.
	 */
	private AlertDialog alert;
	/**
	 * Replaced on every getNotice call. Each callback dismisses whatever dialog the field holds at
	 * the moment it runs.
	 */
	private AlertDialog waitDialog;
	/**
	 * Class id sent as iClassID. It stays null if InitDialog returned early, and a null Integer is
	 * concatenated into the URL as the text null.
	 */
	private Integer iClassId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_zhuyi);
		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById()
	{
		ptrNotice = (PullToRefreshListView) findViewById(R.id.ptr_notice2);
		textViewDate = (TextView) findViewById(R.id.textViewManageDate2);
		textViewManageNotice = (TextView) findViewById(R.id.textViewManageNotice2);
		imageViewDate = (ImageView) findViewById(R.id.imageViewManageDate2);
		textViewClass = (TextView) findViewById(R.id.textViewClass_teazy);
		iv_Back = (ImageView) findViewById(R.id.iv_Left_teazy);
	}

	private void setAllEvent()
	{
		noticeAdapter = new NoticeAdapter_activity(this);
		// The date label shows only the weekday name of selectedDate, obtained by formatting it
		// and reparsing the result through getWeek.
		textViewDate.setText(getWeek(DateUtils.format(selectedDate.getTime(), "yyyy-MM-dd")));
		iv_Back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		textViewClass.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (alert != null) alert.show();

			}
		});
		imageViewDate.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View clicked)
			{
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(TeacherZhuyiActivity.this);
				View view = View.inflate(TeacherZhuyiActivity.this, R.layout.date_dialog, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				diaBuilder.setView(view);

				// The picker opens on the current selection and has no change listener. Its values
				// are read only when the positive button is pressed.
				datePicker.init(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE), null);
				diaBuilder.setTitle("选取时间");
				diaBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						StringBuffer sb = new StringBuffer();
						// DatePicker months are 0-based, hence the +1: month index 2 is written as
						// 03, and %02d pads the day the same way.
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

						textViewDate.setText(getWeek(sb.toString()));
						// selectedDate must be updated before getNotice, because the request reads
						// cDate from it.
						selectedDate.set(Calendar.YEAR, datePicker.getYear());
						selectedDate.set(Calendar.MONTH, datePicker.getMonth());
						selectedDate.set(Calendar.DATE, datePicker.getDayOfMonth());
						getNotice();

						dialog.cancel();
					}
				});
				AlertDialog dialog = diaBuilder.create();
				dialog.show();
			}
		});
		ptrNotice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			// Both pull directions reload the same page 1, so pulling up fetches no further rows.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getNotice();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getNotice();
			}
		});
		// InitDialog runs first so that iClassId already holds the preselected class when the
		// initial request is built.
		InitDialog();
		getNotice();
	}

	private void InitDialog()
	{
		// With no classes, no picker is built and iClassId stays unset.
		if (Global.studentDataList == null || Global.studentDataList.size() <= 0)
		{
			return;
		}
		final List<String> classNames = new ArrayList<String>();
		final List<Integer> classIds = new ArrayList<Integer>();
		// Names and ids are built as parallel lists, so the index the picker reports selects both
		// the label and the id.
		for (ClassList classlist : Global.studentDataList)
		{
			classNames.add(classlist.getcClassName());
			classIds.add(classlist.getiClassID());
		}
		// KinderGartenFragment.classindex picks the starting class and is also the preselected
		// item. It must be a valid index into the class list, or get throws.
		textViewClass.setText(classNames.get(KinderGartenFragment.classindex));
		iClassId = classIds.get(KinderGartenFragment.classindex);
		String[] data = classNames.toArray(new String[classNames.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择班级");

		builder.setSingleChoiceItems(data, KinderGartenFragment.classindex, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				textViewClass.setText(classNames.get(which));
				iClassId = classIds.get(which);
				getNotice();
				// The dialog is dismissed after the reload starts; the request itself runs
				// asynchronously.
				alert.dismiss();
			}
		});
		alert = builder.create();
	}

	private void getNotice()
	{
		// Each call shows a wait dialog. Every branch of both callbacks dismisses it and calls
		// onRefreshComplete so the pull-to-refresh spinner stops.
		waitDialog = Global.showWaitDlg(TeacherZhuyiActivity.this, "加载中");
		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getChildNoticeList&Session=" + Global.sessionId + "&Time="
				+ params.getTime() + "&Hash=" + params.getHash() + "&rows=50&page=1&cDate=" + DateUtils.format(selectedDate.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + iClassId, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr()
		{

			@Override
			public void onError(int errCode, Exception e)
			{
				Log.e("GetNewInfo", String.valueOf(e.getMessage()));
				Global.showMsgDlg(TeacherZhuyiActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(TeacherZhuyiActivity.this, errCode, e);
				ptrNotice.onRefreshComplete();
				waitDialog.dismiss();

			}

			@Override
			public void onDone(String ret)
			{
				try
				{
					Gson gson = new Gson();
					jsNoticeResult = gson.fromJson(ret, JSNoticeResult.class);
					if (jsNoticeResult.getResult() == 0)
					{
						noticeList = jsNoticeResult.getRows();
						noticeAdapter.setData(noticeList);
						noticeAdapter.notifyDataSetChanged();
						// setAdapter is called on every successful load, always with the same
						// adapter instance.
						ptrNotice.setAdapter(noticeAdapter);
						ptrNotice.onRefreshComplete();
						// The count uses the number of returned rows; for example, 3 rows gives
						// 共有3个注意事项.
						textViewManageNotice.setText("共有" + noticeList.size() + "个注意事项");

					}
					else
					{
						Global.showMsgDlg(TeacherZhuyiActivity.this, jsNoticeResult.getMsg());
						CheckError.handleSvrErrorCode(TeacherZhuyiActivity.this, jsNoticeResult.getResult(), jsNoticeResult.getMsg());
						ptrNotice.onRefreshComplete();
					}
					waitDialog.dismiss();

				}
				catch (Exception e)
				{
					// An exception while parsing or handling the response still releases the
					// spinner and the wait dialog.
					e.printStackTrace();
					ptrNotice.onRefreshComplete();
					waitDialog.dismiss();
				}
			}

		});
	}

	/**
	 * position must index the noticeList from the latest load. The POST body carries only
	 * iNoticeID.
	 */
	public void setNoticeMark(final JSNoticeResult.NoticeList notice, final int position)
	{
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("iNoticeID", String.valueOf(notice.getiNoticeID()));

		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "action=setChildNotice&Session=" + Global.sessionId + "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash(), dataParams, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr()
		{

			@Override
			public void onError(int errCode, Exception e)
			{
				CheckError.handleExceptionError(TeacherZhuyiActivity.this, errCode, e);
				Toast.makeText(TeacherZhuyiActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDone(String ret)
			{
				Gson gson = new Gson();
				JSResult jsRet = null;
				try
				{
					// Parse errors are swallowed here, so jsRet stays null and the code falls into
					// the failure toast below.
					jsRet = gson.fromJson(ret, JSResult.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (jsRet == null)
				{
					Toast.makeText(TeacherZhuyiActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				else if (jsRet.getResult() != 0)
				{
					CheckError.handleSvrErrorCode(TeacherZhuyiActivity.this, jsRet.getResult(), jsRet.getMsg());
					Toast.makeText(TeacherZhuyiActivity.this, "设置失败", Toast.LENGTH_SHORT).show();

				}
				else
				{
					// The local flag is "1", the value the adapter reads as ticked. The following
					// reload replaces the whole list anyway.
					noticeList.get(position).setbIsMark("1");
					getNotice();
					Toast.makeText(TeacherZhuyiActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Parses a yyyy-MM-dd string and returns the Chinese weekday name. If parsing fails, the
	 * calendar keeps the current time, so the current day's weekday is returned.
	 */
	private String getWeek(String string)
	{
		String week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try
		{
			Date date = format.parse(string);
			calendar.setTime(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// DAY_OF_WEEK holds exactly one value, so just one of these seven checks appends a name.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
		{
			week += "星期天";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
		{
			week += "星期一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
		{
			week += "星期二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
		{
			week += "星期三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
		{
			week += "星期四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
		{
			week += "星期五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
		{
			week += "星期六";
		}
		return week;
	}
}
