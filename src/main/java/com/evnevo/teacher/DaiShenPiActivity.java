/*
 * Hosts three approval lists behind one radio group. Checking a radio button calls showTab.
 * showTab shows that tab's container and starts its content only the first time, guarded by
 * shareFragment and the noticeLoaded and leaveLoaded flags. The notice and leave loads each fetch
 * one page of up to 50 rows asynchronously. On success they refill their list, attach a fresh
 * adapter, reset the stored badge and broadcast that reset. Pull-to-refresh in either direction
 * repeats the same request.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.UncheckInfoAdapter2;
import com.evnevo.teacher.adapter.UncheckqingjiaAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.fragment.KKPassGrowFragment;
import com.evnevo.teacher.model.ApplyList;
import com.evnevo.teacher.model.JSApplyResult;
import com.evnevo.teacher.model.JSInformationResult;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The principal's pending approvals (待审批), three tabs chosen by the int extra "index":
 * 0 shared-learning posts (KKPassGrowFragment in UNCHECK mode), 1 notices (UncheckInfoAdapter2,
 * Approve on DcCdNoticeManage.ashx), 2 teachers' leave (UncheckqingjiaAdapter over getLeaveList
 * with the teachers' class id -100, as RecordFragment asks for it). Without the extra (the
 * kindergarten tab's leave tile) the leave tab is shown. Each tab loads when first shown; a
 * successful load clears that tab's badge (shareApproval / infoApproval / leaveApproval).
 */
public class DaiShenPiActivity extends MyBaseActivity {
	/** RecordFragment's class id for the teachers' own leave. */
	private static final int TEACHER_CLASS_ID = -100;

	/**
	 * The tab selector; its checked id is the only thing that drives showTab.
	 */
	private RadioGroup radioGroup;
	/**
	 * Container the share fragment is added into the first time tab 0 is shown.
	 */
	private View layoutShare;
	private PullToRefreshListView ptrNotice;
	private PullToRefreshListView ptrLeave;
	/**
	 * Null until tab 0 is first shown; once set, it stops showTab from adding a second fragment.
	 */
	private KKPassGrowFragment shareFragment;
	/**
	 * Reused across loads: cleared and refilled on each successful notice fetch, then handed to a
	 * new adapter.
	 */
	private List<JSInformationResult.InformationList> noticeList = new ArrayList<JSInformationResult.InformationList>();
	private List<ApplyList> leaveList = new ArrayList<ApplyList>();
	/**
	 * Set before the first request is sent, so a failed first load is not retried by switching
	 * tabs; only the pull gestures fetch again.
	 */
	private boolean noticeLoaded = false;
	private boolean leaveLoaded = false;
	private AlertDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daishenpi);

		layoutShare = findViewById(R.id.daishenpi_share);
		ptrNotice = (PullToRefreshListView) findViewById(R.id.daishenpi_notice_list);
		ptrLeave = (PullToRefreshListView) findViewById(R.id.daishenpi_leave_list);
		radioGroup = (RadioGroup) findViewById(R.id.daishenpi_tab);

		TextView tvBack = (TextView) findViewById(R.id.daishenpi_back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both pulls reload the one page of each list, as YouerShenpiActivity does.
		ptrNotice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNoticeUncheck();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNoticeUncheck();
			}
		});
		ptrLeave.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLeaveUncheck();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLeaveUncheck();
			}
		});

		// Registered before the initial check further down, so that check fires this listener and
		// showTab runs for the starting tab.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.daishenpi_radio0) {
					showTab(0);
				} else if (checkedId == R.id.daishenpi_radio1) {
					showTab(1);
				} else if (checkedId == R.id.daishenpi_radio2) {
					showTab(2);
				}
			}
		});

		// Any value other than 0 or 1 lands on the leave tab, the default 2 included; for example,
		// index 5 checks daishenpi_radio2.
		int index = getIntent().getIntExtra("index", 2);
		if (index == 0) {
			radioGroup.check(R.id.daishenpi_radio0);
		} else if (index == 1) {
			radioGroup.check(R.id.daishenpi_radio1);
		} else {
			radioGroup.check(R.id.daishenpi_radio2);
		}
	}

	/**
	 * Shows exactly one of the three containers, then does first-visit work for that tab only.
	 * Later visits to the same tab just toggle visibility.
	 */
	private void showTab(int index) {
		layoutShare.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		ptrNotice.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		ptrLeave.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		if (index == 0 && shareFragment == null) {
			// The fragment fetches the pending posts itself (getShareList iStatus=1) and resets
			// the shareApproval badge.
			shareFragment = new KKPassGrowFragment();
			shareFragment.settype(KKPassGrowFragment.UNCHECK);
			getSupportFragmentManager().beginTransaction().add(R.id.daishenpi_share, shareFragment).commit();
		} else if (index == 1 && !noticeLoaded) {
			noticeLoaded = true;
			getNoticeUncheck();
		} else if (index == 2 && !leaveLoaded) {
			leaveLoaded = true;
			getLeaveUncheck();
		}
	}

	/**
	 * Notices waiting for approval (iStatus 1) from the notice management endpoint, the one
	 * UncheckInfoAdapter2 posts Approve to.
	 */
	private void getNoticeUncheck() {
		// Opened on every call, pull refreshes included, and dismissed by whichever callback ends
		// this request.
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams params = new RequestParams();
		// Always rows=50 and page=1, so only the first 50 pending notices are reachable from this
		// screen.
		String url = Global.webAddr + "CI/Ajax/DcCdNoticeManage.ashx?action=GetList&iStatus=1&Session=" + Global.sessionId
				+ "&Time=" + params.getTime() + "&Hash=" + params.getHash() + "&rows=50&page=1";
		DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int errorCode, Exception e) {
				// The list keeps whatever it showed before; only the spinner and dialog are closed
				// and the error is reported.
				Log.e("GetNewInfo", e.getMessage());
				waitDialog.dismiss();
				ptrNotice.onRefreshComplete();
				Global.showMsgDlg(DaiShenPiActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(DaiShenPiActivity.this, errorCode, e);
			}

			@Override
			public void onDone(String response) {
				try {
					JSInformationResult result = new Gson().fromJson(response, JSInformationResult.class);
					if (result.getResult() == 0) {
						// Runs on any successful load, even one returning no notices, before the
						// list is touched.
						MsgServiceDAO.resetParams("infoApproval");
						Intent intent = new Intent();
						// Any receiver registered for this action hears that the notice badge was
						// reset.
						intent.setAction("android.intent.action.infoApproval_RECEIVER");
						sendBroadcast(intent);

						noticeList.clear();
						noticeList.addAll(result.getInformationList());
						// A new adapter on each load: its rows keep their approved state only
						// until the list is fetched again.
						ptrNotice.setAdapter(new UncheckInfoAdapter2(DaiShenPiActivity.this, noticeList));
					} else {
						Global.showMsgDlg(DaiShenPiActivity.this, result.getMsg());
						CheckError.handleSvrErrorCode(DaiShenPiActivity.this, result.getResult(), result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success, after a server error and after a swallowed exception
				// alike, so the pull spinner and dialog always close once onDone runs.
				ptrNotice.onRefreshComplete();
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * Teachers' leave waiting for approval in the last 365 days (iChecked=2).
	 */
	private void getLeaveUncheck() {
		waitDialog = Global.showWaitDlg(this, "加载中");
		Calendar end = Calendar.getInstance();
		// start is exactly 365 days before now. Both ends are formatted as yyyy-MM-dd, so the
		// request covers whole days from that date through today.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -365);
		RequestParams params = new RequestParams();
		String url = Global.serverAddr + "action=getLeaveList"
				+ "&Session=" + Global.sessionId
				+ "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash()
				+ "&rows=50&page=1"
				+ "&dStartDate=" + DateUtils.format(start.getTime(), "yyyy-MM-dd")
				+ "&dEndDate=" + DateUtils.format(end.getTime(), "yyyy-MM-dd")
				+ "&iClassID=" + TEACHER_CLASS_ID
				+ "&iChecked=2";
		DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int errorCode, Exception e) {
				Log.e("GetNewInfo", e.getMessage());
				waitDialog.dismiss();
				ptrLeave.onRefreshComplete();
				Global.showMsgDlg(DaiShenPiActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(DaiShenPiActivity.this, errorCode, e);
			}

			@Override
			public void onDone(String response) {
				try {
					JSApplyResult result = new Gson().fromJson(response, JSApplyResult.class);
					if (result.getResult() == 0) {
						// The same badge-reset step as for notices, for the leave badge, on every
						// successful load.
						MsgServiceDAO.resetParams("leaveApproval");
						Intent intent = new Intent();
						intent.setAction("android.intent.action.leaveApproval_RECEIVER");
						sendBroadcast(intent);

						leaveList.clear();
						leaveList.addAll(result.getRows());
						// A new adapter over the refilled list, as in the notice load.
						ptrLeave.setAdapter(new UncheckqingjiaAdapter(DaiShenPiActivity.this, leaveList));
					} else {
						Global.showMsgDlg(DaiShenPiActivity.this, result.getMsg());
						CheckError.handleSvrErrorCode(DaiShenPiActivity.this, result.getResult(), result.getMsg());
					}
				} catch (Exception e) {
					// A parse or binding failure is only logged; the steps after the catch still
					// end the refresh.
					e.printStackTrace();
				}
				ptrLeave.onRefreshComplete();
				waitDialog.dismiss();
			}
		});
	}
}
