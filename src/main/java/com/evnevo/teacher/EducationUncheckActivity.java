/*
 * Lists parenting articles awaiting review (iStatus=1), 20 per page, in a pull-to-refresh list,
 * and lets the reviewer approve or reject them. getEducationData loads a page into educationList,
 * the list the adapter is given, and iInfoPage holds the next page to fetch. Pull-down resets to
 * page 1 and replaces the rows, while pull-up appends the next page. setCheck gathers the decision
 * through a confirmation dialog or the reject-reason dialog. setInfoCheck then posts the decision
 * and reloads the first page on success. Tapping a row opens EduDetailActivity.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.EduUncheckAdapter;
import com.evnevo.teacher.model.JSEducationResult;
import com.evnevo.teacher.common.JSResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducationUncheckActivity extends Activity {

	private JSEducationResult jsEducationResult;
	private PullToRefreshListView ptrEducation;
	/**
	 * Cleared or appended in place and handed to the adapter through setData; every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<JSEducationResult.EducationList> educationList = new ArrayList<JSEducationResult.EducationList>();
	/**
	 * Next page to request, starting at 1. Each successful load adds one, so after page 1 loads it
	 * is 2 and the next pull-up asks for page 2.
	 */
	private int iInfoPage = 1;
	private AlertDialog waitDialog;
	private Calendar today = Calendar.getInstance();
	private EduUncheckAdapter educationAdapter;
	private View viewRejectReason;
	private AlertDialog rejectDialog;
	private EditText editTextReason;
	private Button btnSave, btnCancel;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_education_uncheck);

		educationAdapter = new EduUncheckAdapter(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The reject dialog is built before any list callback can reach setCheck, which uses its
		// buttons and text field.
		InitRejectDialog();
		InitEducationPTR();
		// 获取未审核育儿大全
		getEducationData(0);
	}

	private void InitEducationPTR() {
		ptrEducation = (PullToRefreshListView) findViewById(R.id.ptr_education);
		ptrEducation
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset before the request so the pull-down fetches page 1; type 1 then
						// replaces the list.
						iInfoPage = 1;
						getEducationData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Type 2 asks for the page in iInfoPage and appends those rows to the
						// current ones.
						getEducationData(2);
					}
				});
		ptrEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Opening a detail needs an online client; offline taps only show a tip.
				if(Global.status == Global.ClientStatus.csOnline)
				{
					// Click positions are one higher than educationList indices: position 1 opens
					// educationList[0].
					int iPos = position - 1;
					Intent intent = new Intent(EducationUncheckActivity.this, EduDetailActivity.class);
					intent.putExtra("id", educationList.get(iPos).getiParentingID());
					intent.putExtra("name", educationList.get(iPos).getcTitle());
					// The original mark goes into the intent before it is changed below, so the
					// detail screen still sends its mark-as-read request for an unread entry.
					intent.putExtra("mark", educationList.get(iPos).getbMark());
					if (educationList.get(iPos).getbMark() != 1) {
						// Marking the row read locally updates the list at once without a reload.
						educationList.get(iPos).setbMark(1);
					}
					educationAdapter.notifyDataSetChanged();
					startActivity(intent);
				}
				else
				{
					Global.showOfflineTips(EducationUncheckActivity.this);
				}
			}
		});
	}

	/**
	 * ciType selects how results merge: 0 for the first load or the reload after an approval, 1
	 * for pull-down, 2 for pull-up.
	 */
	private void getEducationData(final int ciType) {
		
		RequestParams requestParams = new RequestParams();
		String URL = Global.webAddr
					+ "CI/Ajax/DcCdParentingManage.ashx?action=GetList&iStatus=1&Session=" + Global.sessionId + 
					"&Time=" + requestParams.getTime() + "&Hash=" + requestParams.getHash();
		URL += "&rows=20&page=" + iInfoPage;

		DcnHttpConnection.AsyncHttpGetStr(URL,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(EducationUncheckActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(EducationUncheckActivity.this, errorCode, e);
						ptrEducation.onRefreshComplete();
					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							jsEducationResult = gson.fromJson(result, JSEducationResult.class);

							if (jsEducationResult.getResult() == 0)
							{
								// Advanced only on success, so a failed page is requested again
								// next time.
								iInfoPage++;

								// Types 0 and 1 replace the rows; only type 2 appends.
								if (ciType != 2) {
									educationList.clear();
								}
								educationList.addAll(jsEducationResult
										.getRows());

								// The adapter is bound again on type 0 or while it has no rows;
								// otherwise notifyDataSetChanged alone refreshes it.
								if (ciType == 0 || educationAdapter.getCount() == 0) {
									educationAdapter.setData(educationList);
									ptrEducation.setAdapter(educationAdapter);
								}
								educationAdapter.notifyDataSetChanged();
								// Every outcome, including the network error and parse errors
								// caught below, ends the refresh, so the pull indicator does not
								// stay active.
								ptrEducation.onRefreshComplete();
							} else {
								// 返回异常
								Global.showMsgDlg(EducationUncheckActivity.this,
										jsEducationResult.getMsg());
								CheckError.handleSvrErrorCode(EducationUncheckActivity.this,
										jsEducationResult.getResult(),
										jsEducationResult.getMsg());
								ptrEducation.onRefreshComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ptrEducation.onRefreshComplete();
						}
					}
				});

	}

	/**
	 * An iStatus of 2 means approve: a confirmation dialog passes cRefusal through unchanged. Any
	 * other status opens the reject dialog and sends the typed, trimmed reason in place of
	 * cRefusal.
	 */
	public void setCheck(final int iStatus, final int iParentingID,
			final String cRefusal) {
		if (iStatus == 2) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定要审批通过所选育儿大全吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setInfoCheck(iStatus, iParentingID, cRefusal);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			rejectDialog.show();
			// Listeners are replaced on every call so Save sends the current entry's id and
			// status. Both buttons clear the text so the next rejection starts empty.
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setInfoCheck(iStatus, iParentingID, editTextReason.getText()
							.toString().trim());
					editTextReason.setText("");
					rejectDialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editTextReason.setText("");
					rejectDialog.dismiss();
				}
			});
		}
	}

	// 育儿大全的审批
	public void setInfoCheck(int iStatus, int iParentingID, String cRefusal) {
		// Kept in a field so either callback can dismiss it when the request ends.
		waitDialog = Global.showWaitDlg(this, "加载中");
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "Approve");
		params.put("iParentingID", String.valueOf(iParentingID));
		params.put("iStatus", String.valueOf(iStatus));
		// String.valueOf turns a null reason into the text "null".
		params.put("cRefusal", String.valueOf(cRefusal));
		
		RequestParams requestParams = new RequestParams();
		DcnHttpConnection
				.AsyncHttpPostStr(
						Global.webAddr
								+ "CI/Ajax/DcCdParentingManage.ashx?&Session=" + Global.sessionId + 
								"&Time=" + requestParams.getTime() + "&Hash=" + requestParams.getHash(),
						params, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

							@Override
							public void onDone(String result) {
								// Dismissed before parsing so the spinner closes even if the
								// result cannot be read.
								waitDialog.dismiss();
								Gson gson = new Gson();
								JSResult jsResult = null;
								try {
									jsResult = gson.fromJson(result,
											JSResult.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A null result here means the parse threw and was caught above.
								if (jsResult == null) {
									Toast.makeText(EducationUncheckActivity.this, "设置失败",
											Toast.LENGTH_SHORT).show();
								} else if (jsResult.getResult() != 0) {
									CheckError.handleSvrErrorCode(EducationUncheckActivity.this,
											jsResult.getResult(),
											jsResult.getMsg());
									Toast.makeText(EducationUncheckActivity.this, "设置失败",
											Toast.LENGTH_SHORT).show();
								} else {
									iInfoPage = 1; // the reload is a first page again (iInfoPage had moved on to 2)
									// Type 0 clears the list and binds the adapter again, so the
									// rows are rebuilt from the server's current first page.
									getEducationData(0);
									Toast.makeText(EducationUncheckActivity.this, "设置成功",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(int errorCode, Exception e) {
								CheckError.handleExceptionError(EducationUncheckActivity.this, errorCode, e);
								Toast.makeText(EducationUncheckActivity.this, "设置失败",
										Toast.LENGTH_SHORT).show();
								waitDialog.dismiss();
							}
						});
	}

	/**
	 * The dialog and its view are inflated once and reused by every setCheck call; only the button
	 * listeners change.
	 */
	private void InitRejectDialog() {
		viewRejectReason = LayoutInflater.from(EducationUncheckActivity.this)
				.inflate(R.layout.reject_reason_view, null);
		rejectDialog = new AlertDialog.Builder(this)
				.setView(viewRejectReason).create();
		editTextReason = (EditText) viewRejectReason
				.findViewById(R.id.editTextReason);
		btnSave = (Button) viewRejectReason.findViewById(R.id.button1);
		btnCancel = (Button) viewRejectReason.findViewById(R.id.button2);
	}
}
