/*
 * Lists the leave applications of the chosen class for the past year, requested with a fixed
 * iChecked value of 2, in a pull-to-refresh list. onCreate finds the views, and setAllEvent then
 * builds the class chooser from Global.studentDataList, moves the start date back 365 days and
 * loads the list. The class id in iClassId and the two date calendars are shared state read by
 * every request, and picking a class in the dialog updates iClassId and reloads. A successful load
 * calls MsgServiceDAO.resetParams for the leaveApproval_child key and broadcasts the matching
 * action before it replaces the list contents.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.UncheckqingjiaAdapter;
import com.evnevo.teacher.fragment.KinderGartenFragment;
import com.evnevo.teacher.model.ApplyList;
import com.evnevo.teacher.model.ClassList;
import com.evnevo.teacher.model.JSApplyResult;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class YouerShenpiActivity extends Activity{

	private ImageView iv_Back;
	private TextView tv_Back,tv_title;
	private AlertDialog waitDialog,alert;
	private UncheckqingjiaAdapter uncheckAdapter;
	private PullToRefreshListView lv_daishen;
	private List<ApplyList> datalist_qingjia = new ArrayList<ApplyList>();
	/**
	 * Start of the requested date range; setAllEvent moves it back 365 days once, so each query
	 * runs from a year before creation up to endrecord, which keeps the creation time.
	 */
	private Calendar startrecord = Calendar.getInstance(TimeZone.getTimeZone("Asia/Guangzhou"), Locale.CHINA);
	private Calendar endrecord = Calendar.getInstance(TimeZone.getTimeZone("Asia/Guangzhou"), Locale.CHINA);
	private JSApplyResult jsApplyResultUncheck;
	/**
	 * Class id sent with each request; it stays 0 when there are no classes, and in that case no
	 * dialog is built.
	 */
	private int iClassId=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youer_shenpi);
		setAllViewById();
		setAllEvent();
	}
	private void setAllViewById()
	{
		iv_Back=(ImageView)findViewById(R.id.ivLeft);
		tv_Back=(TextView)findViewById(R.id.tvLeft);
		tv_title=(TextView)findViewById(R.id.textViewClass);
		lv_daishen=(PullToRefreshListView)findViewById(R.id.lv_youerqingjiainfo);
	}
	private void setAllEvent()
	{
		
		// Must run before the first load so that iClassId already holds the current class when it
		// is sent.
		InitDialog();
		// Done only here; repeating it would widen the range by another year each time.
		startrecord.add(Calendar.DATE, -365);
		getYouerApplyUncheck();
		
		iv_Back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		tv_Back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		
		// Both pull directions reload the same single page of up to 50 rows from scratch; there is
		// no paging.
		lv_daishen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getYouerApplyUncheck();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getYouerApplyUncheck();
			}
		});

		tv_title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// no class dialog when there are no classes
				if (alert != null)
				{
					alert.show();
				}
				
			}
		});

	}
	



	private void InitDialog()
	{
		if(Global.studentDataList!=null&&Global.studentDataList.size()>0)
		{
			final List<String> classNames = new ArrayList<String>();
			final List<Integer> classIds= new ArrayList<Integer>();
			for (ClassList item : Global.studentDataList)
			{
				classNames.add(item.getcClassName());
				classIds.add(item.getiClassID());
			}
			// KinderGartenFragment.classindex must be a valid index into the class list; it also
			// sets which item is checked when the dialog opens.
			tv_title.setText(classNames.get(KinderGartenFragment.classindex));
			iClassId=classIds.get(KinderGartenFragment.classindex);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择班级");
			builder.setSingleChoiceItems(classNames.toArray(new String[classNames.size()]), KinderGartenFragment.classindex, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					tv_title.setText(classNames.get(which));
					iClassId=classIds.get(which);
					getYouerApplyUncheck();
					// alert is assigned by builder.create below before the dialog can be shown, so
					// it is set when this click runs.
					alert.dismiss();
				}
			});
			alert = builder.create();
		}
	
	}

	private void getYouerApplyUncheck()
	{

		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams params = new RequestParams();
		// The query asks for page 1 with 50 rows, the date range formatted as yyyy-MM-dd, the
		// current class id and iChecked 2.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getLeaveList"
				+ "&Session=" + Global.sessionId
				+ "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash()
				+ "&rows=" + 50
				+ "&page=" + 1
				+ "&dStartDate=" + DateUtils.format(startrecord.getTime(), "yyyy-MM-dd")
				+ "&dEndDate=" + DateUtils.format(endrecord.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + iClassId
				+ "&iChecked=" + 2, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr()
		{

			@Override
			public void onError(int iHttpcode, Exception e)
			{
				// String.valueOf keeps the log call working when the exception message is null.
				Log.e("GetNewInfo", String.valueOf(e.getMessage()));
				waitDialog.dismiss();
				lv_daishen.onRefreshComplete();
				Global.showMsgDlg(YouerShenpiActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(YouerShenpiActivity.this, iHttpcode, e);
			}

			@Override
			public void onDone(String strResult)
			{
				try
				{
					// 实例化
					Log.e("qingjia", strResult);
					Gson gson = new Gson();
					jsApplyResultUncheck = gson.fromJson(strResult, JSApplyResult.class);
					if (jsApplyResultUncheck.getResult() == 0)
					{
						// Runs on every successful load, including pull refreshes and class
						// changes, before the list is refilled.
						MsgServiceDAO.resetParams("leaveApproval_child");
						// 发送广播
						Intent intent = new Intent();
						intent.setAction("android.intent.action.leaveApproval_child_RECEIVER");
						sendBroadcast(intent);
						
						datalist_qingjia.clear();
						datalist_qingjia.addAll(jsApplyResultUncheck.getRows());
						// Each success creates a new adapter and sets it on the list, wrapping
						// datalist_qingjia, which was just cleared and refilled.
						uncheckAdapter = new UncheckqingjiaAdapter(YouerShenpiActivity.this, datalist_qingjia);
						lv_daishen.setAdapter(uncheckAdapter);
						uncheckAdapter.notifyDataSetChanged();
						lv_daishen.onRefreshComplete();

					}
					else
					{
						Global.showMsgDlg(YouerShenpiActivity.this, jsApplyResultUncheck.getMsg());
						CheckError.handleSvrErrorCode(YouerShenpiActivity.this, jsApplyResultUncheck.getResult(), jsApplyResultUncheck.getMsg());
						lv_daishen.onRefreshComplete();
					}
					// Dismissed here for both result branches; the catch dismisses it separately.
					waitDialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					lv_daishen.onRefreshComplete();
					waitDialog.dismiss();
				}
			}
		});
	}


}
