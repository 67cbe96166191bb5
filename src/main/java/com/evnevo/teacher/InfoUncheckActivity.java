/*
 * Loads pending notices page by page into infoList, shows them through InfoUncheckAdapter and lets
 * the principal pass or reject each one. The adapter's buttons call setCheck, which confirms or
 * collects a reason and then calls setInfoCheck. A successful Approve post resets paging and
 * reloads from page one. The reject dialog is built once in onCreate, and its buttons are rewired
 * for every rejection.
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
import com.evnevo.teacher.adapter.InfoUncheckAdapter;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSInformationResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices waiting for the principal's approval, paged 20 a page, with pass / reject buttons on
 * each row (InfoUncheckAdapter calls setCheck). Built like EducationUncheckActivity, against the
 * notice management endpoint that UncheckInfoAdapter2 posts Approve to.
 */
public class InfoUncheckActivity extends Activity {

	private PullToRefreshListView ptrInfo;
	private List<JSInformationResult.InformationList> infoList = new ArrayList<JSInformationResult.InformationList>();
	/**
	 * The next page to request. It advances only after a successful load and goes back to 1 on
	 * pull-down or after a decision. For example, the first load asks for page 1 and leaves 2,
	 * then a pull-up asks for page 2 and leaves 3.
	 */
	private int iInfoPage = 1;
	private AlertDialog waitDialog;
	private InfoUncheckAdapter infoAdapter;
	/**
	 * Built once by InitRejectDialog together with its text field and buttons; setCheck relies on
	 * all of them existing.
	 */
	private AlertDialog rejectDialog;
	private EditText editTextReason;
	private Button btnSave, btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_uncheck);

		infoAdapter = new InfoUncheckAdapter(this);
		Button btnBack = (Button) findViewById(R.id.info_uncheck_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog and the list view must exist before the first load, because its callbacks
		// touch ptrInfo and the adapter's buttons can reach setCheck.
		InitRejectDialog();
		InitInfoPTR();
		// Type 0 is the only load that attaches the adapter to the list.
		getInfoData(0);
	}

	private void InitInfoPTR() {
		ptrInfo = (PullToRefreshListView) findViewById(R.id.info_uncheck_list);
		ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				iInfoPage = 1;
				getInfoData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getInfoData(2);
			}
		});
		ptrInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Global.status == Global.ClientStatus.csOnline) {
					// position counts the list's header row.
					JSInformationResult.InformationList data = infoList.get(position - 1);
					Intent intent = new Intent(InfoUncheckActivity.this, InfoDetailActivity.class);
					intent.putExtra("id", data.getiNoticeID());
					intent.putExtra("name", data.getcTitle());
					intent.putExtra("mark", data.getbMark());
					intent.putExtra("issuer", data.getcIssuer());
					intent.putExtra("date", data.getdCreationDt());
					// A notice not yet published has no reading list.
					intent.putExtra("btncansee", false);
					// Marks the notice read on the shared row object. The mark extra above was
					// read before this, so the detail screen receives the old value.
					if (data.getbMark() != 1) {
						data.setbMark(1);
					}
					startActivity(intent);
				} else {
					Global.showOfflineTips(InfoUncheckActivity.this);
				}
			}
		});
	}

	/**
	 * ciType 0 = first load (attaches the adapter), 1 = pull-down (replaces), 2 = pull-up
	 * (appends the next page).
	 */
	private void getInfoData(final int ciType) {
		RequestParams requestParams = new RequestParams();
		// Twenty rows a page at the current iInfoPage.
		String url = Global.webAddr + "CI/Ajax/DcCdNoticeManage.ashx?action=GetList&iStatus=1&Session=" + Global.sessionId
				+ "&Time=" + requestParams.getTime() + "&Hash=" + requestParams.getHash()
				+ "&rows=20&page=" + iInfoPage;

		DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int errorCode, Exception e) {
				Log.e("GetNewInfo", e.getMessage());
				ptrInfo.onRefreshComplete();
				Global.showMsgDlg(InfoUncheckActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(InfoUncheckActivity.this, errorCode, e);
			}

			@Override
			public void onDone(String response) {
				try {
					JSInformationResult result = new Gson().fromJson(response, JSInformationResult.class);
					if (result.getResult() == 0) {
						// Incremented before the list is touched, so the next pull-up asks for the
						// page after this one.
						iInfoPage++;
						// Pull-up (2) appends. First load (0) and pull-down (1) replace the list
						// with this page.
						if (ciType != 2) {
							infoList.clear();
						}
						infoList.addAll(result.getInformationList());
						if (ciType == 0) {
							// setData receives infoList itself, and later loads change that same
							// list before notifyDataSetChanged.
							infoAdapter.setData(infoList);
							ptrInfo.setAdapter(infoAdapter);
						}
						infoAdapter.notifyDataSetChanged();
					} else {
						Global.showMsgDlg(InfoUncheckActivity.this, result.getMsg());
						CheckError.handleSvrErrorCode(InfoUncheckActivity.this, result.getResult(), result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success, server error or swallowed exception, so the pull spinner
				// always stops.
				ptrInfo.onRefreshComplete();
			}
		});
	}

	/**
	 * Called by InfoUncheckAdapter's buttons: status 2 passes after a confirmation, any other
	 * status (4) asks for the reason first.
	 */
	public void setCheck(final int iStatus, final int iNoticeID, final String cRefusal) {
		// The pass path forwards cRefusal as given. The reject path ignores it and posts the typed
		// reason instead.
		if (iStatus == 2) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定要审批通过所选公告吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setInfoCheck(iStatus, iNoticeID, cRefusal);
						}
					})
					.setNegativeButton("取消", null).show();
		} else {
			rejectDialog.show();
			// Listeners are replaced on every call, so Save acts on the notice of the latest
			// setCheck. The reason is trimmed, and an empty one is posted as an empty string.
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setInfoCheck(iStatus, iNoticeID, editTextReason.getText().toString().trim());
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

	/**
	 * Posts Approve as UncheckInfoAdapter2.setInfoCheck does; on success the list is fetched again
	 * from its first page, so the decided notice leaves it.
	 */
	public void setInfoCheck(int iStatus, int iNoticeID, String cRefusal) {
		waitDialog = Global.showWaitDlg(this, "加载中");
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "Approve");
		params.put("iNoticeID", String.valueOf(iNoticeID));
		params.put("iStatus", String.valueOf(iStatus));
		// String.valueOf on a null reason yields the text null, which is what would be posted.
		params.put("cRefusal", String.valueOf(cRefusal));

		RequestParams requestParams = new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.webAddr + "CI/Ajax/DcCdNoticeManage.ashx?&Session=" + Global.sessionId
				+ "&Time=" + requestParams.getTime() + "&Hash=" + requestParams.getHash(), params,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String response) {
						waitDialog.dismiss();
						try {
							JSResult jsResult = new Gson().fromJson(response, JSResult.class);
							if (jsResult.getResult() != 0) {
								CheckError.handleSvrErrorCode(InfoUncheckActivity.this, jsResult.getResult(), jsResult.getMsg());
								Toast.makeText(InfoUncheckActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
							} else {
								// Reloads with type 1, which replaces the list, so the decided
								// notice drops out if the server no longer lists it.
								iInfoPage = 1;
								getInfoData(1);
								Toast.makeText(InfoUncheckActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(InfoUncheckActivity.this, errorCode, e);
						Toast.makeText(InfoUncheckActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
						waitDialog.dismiss();
					}
				});
	}

	private void InitRejectDialog() {
		// Inflated without a parent because the view becomes the dialog's content.
		View viewRejectReason = LayoutInflater.from(this).inflate(R.layout.reject_reason_view, null);
		rejectDialog = new AlertDialog.Builder(this).setView(viewRejectReason).create();
		editTextReason = (EditText) viewRejectReason.findViewById(R.id.editTextReason);
		// button1 is wired as save and button2 as cancel by setCheck.
		btnSave = (Button) viewRejectReason.findViewById(R.id.button1);
		btnCancel = (Button) viewRejectReason.findViewById(R.id.button2);
	}
}
