/*
 * Shows the teacher's notice list. onCreate wires the back button, creates the adapter and sends
 * one GET for notices. The response callback fills the adapter and attaches it to the
 * pull-to-refresh list. The request is sent once, from onCreate.
 */
package com.evnevo.teacher;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.NoticeAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSNoticeResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.List;

/**
 * 教师通知
 */
public class TeacherNoticeActivity extends MyBaseActivity
{
	private Button btnBack;
	private PullToRefreshListView ptrNotice;
	private NoticeAdapter noticeAdapter;
	
	private JSNoticeResult jsNoticeResult;
	private List<JSNoticeResult.NoticeList> noticeList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_notice);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		ptrNotice = (PullToRefreshListView) findViewById(R.id.ptr_notice);
		// The adapter is created here but is attached to the list only inside the response
		// callback, after its data has been set.
		noticeAdapter = new NoticeAdapter(this);
		getNotice();
	}
	
	private void getNotice()
	{
		// A fresh RequestParams supplies the Time and Hash pair for this one request. The query
		// asks for page 1 with 10 rows over a fixed date range.
		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=childNoticeList&Session=" + Global.sessionId +
				"&Time=" + params.getTime() + "&Hash=" + params.getHash() + "&rows=10&page=1&dStartDate=2013-10-12&dEndDate=2014-02-15", new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr()
		{
			
			@Override
			public void onError(int errCode, Exception e)
			{
				Log.e("GetNewInfo", String.valueOf(e.getMessage()));
				Global.showMsgDlg(TeacherNoticeActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(TeacherNoticeActivity.this, errCode, e);
			}
			
			@Override
			public void onDone(String ret)
			{
				try
				{
					Gson gson = new Gson();
					jsNoticeResult = gson.fromJson(ret, JSNoticeResult.class);
					// A result code of 0 means success. Any other code shows the server's message
					// and passes the code and message to CheckError.
					if (jsNoticeResult.getResult() == 0)
					{
						noticeList = jsNoticeResult.getRows();
						noticeAdapter.setData(noticeList);
						ptrNotice.setAdapter(noticeAdapter);
						noticeAdapter.notifyDataSetChanged();
					}
					else
					{
						Global.showMsgDlg(TeacherNoticeActivity.this, jsNoticeResult.getMsg());
						CheckError.handleSvrErrorCode(TeacherNoticeActivity.this, jsNoticeResult.getResult(), jsNoticeResult.getMsg());
					}
				}
				catch (Exception e)
				{
					// Any exception while parsing or handling the response is only logged, so the
					// list keeps whatever it showed before.
					e.printStackTrace();
				}
			}
		});
	}
}
