/*
 * Shows the server's notice list, 20 rows per page, in a pull-to-refresh list, and lets the user
 * open a notice, publish a new one or, for teacherType 3, view unchecked notices.
 * onActivityCreated wires the two buttons, sets up the list and loads the first page. Pull-down
 * resets iPage and reloads; pull-up requests the next page and appends it. iPage and
 * informationDataList are shared by all loads and clicks. Tapping a row marks it read locally,
 * opens the detail screen and tells the host IndexActivity to remove the "info" unread mark.
 */
package com.evnevo.teacher.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.IndexActivity;
import com.evnevo.teacher.InfoDetailActivity;
import com.evnevo.teacher.InfoPublishActivity;
import com.evnevo.teacher.InfoUncheckActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.adapter.InfoAdapter;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.JSInformationResult;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知界面
 */
public class InfoFragment extends MyBaseFragment {
	/**
	 * The one list object given to the adapter. Refresh loads clear and refill it, pull-up loads
	 * append to it, and row clicks index into it.
	 */
	private List<JSInformationResult.InformationList> informationDataList = new ArrayList<JSInformationResult.InformationList>();	
	private PullToRefreshListView ptrInfo;
	private AlertDialog waitDialog;
	private InfoAdapter infoAdapter;
	private JSInformationResult jsInformationResult;
	
	private Button btnPublish;
	private Button btnUncheck;

	/**
	 * The next 1-based page to request. It is raised only after a response with result 0, so a
	 * failed request leaves it unchanged and the same page is asked for again.
	 */
	private int iPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.info_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnPublish = (Button) getActivity().findViewById(R.id.buttonInfoPub);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InfoPublishActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		btnUncheck = (Button) getActivity().findViewById(R.id.buttonUncheck);
		btnUncheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InfoUncheckActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		infoAdapter = new InfoAdapter(getActivity());
		InitPTRInfo();
		// Type 0 behaves like a pull-down: on success it replaces the list contents. iPage is
		// still 1 here.
		getInfoList(0);

	    if (Global.teacherType == 3) {
	    	btnUncheck.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * 初始化PTR控件
	 */
	private void InitPTRInfo() {
		ptrInfo = (PullToRefreshListView) getActivity().findViewById(R.id.ptr_info);

		ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before the request so the URL asks for page 1.
				iPage = 1;
				getInfoList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Type 2 keeps existing rows. For example, after two successful loads iPage is 3,
				// so this appends page 3.
				getInfoList(2);
			}
		});

		ptrInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Global.status != Global.ClientStatus.csOnline) {
					Global.showOfflineTips(getActivity());
					return;
				}

				// the list view's header occupies position 0
				position = position - 1;
				Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
				intent.putExtra("id", informationDataList.get(position).getiNoticeID());
				intent.putExtra("name", informationDataList.get(position).getcTitle());
				intent.putExtra("mark", informationDataList.get(position).getbMark());
				// The "mark" extra above carries the value from before this change, while the list
				// is updated so the row shows as read at once.
				if (informationDataList.get(position).getbMark() != 1) {
					informationDataList.get(position).setbMark(1);
				}
				infoAdapter.notifyDataSetChanged();
				getActivity().startActivity(intent);
				// Casts the host activity, so this fragment must sit inside an IndexActivity.
				removeUnread();
			}
		});
	}

	/**
	 * 获取最近消息
	 */
	private void getInfoList(final int ciType) {
		// ciType is 0 for the initial load, 1 for pull-down and 2 for pull-up. The dialog is kept
		// in a field so that each callback path can dismiss it.
		waitDialog = Global.showWaitDlg(getActivity(), "加载中");

		RequestParams params = new RequestParams();

		// A new RequestParams supplies fresh Time and Hash values for each request.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=message&Session=" + Global.sessionId + "&Time="+ params.getTime() + "&Hash=" + params.getHash() + "&rows=20&page=" +iPage, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			@Override
			public void onError(int errorId, Exception e) {
				Global.showMsgDlg(getActivity(), "网络通讯失败!");
				CheckError.handleExceptionError(getActivity(), errorId, e);

				ptrInfo.onRefreshComplete();
				waitDialog.dismiss();
			}

			@Override
			public void onDone(String result) {
				try {
					Log.e("GonggaoTongzhi", result);
					Gson gson = new Gson();
					jsInformationResult = gson.fromJson(result, JSInformationResult.class);

					// Result 0 means success. Any other code shows the server message and is
					// passed to CheckError.
					if (jsInformationResult.getResult() == 0) {
						MsgServiceDAO.delInfoTips();
						// Incremented before the iPage == 2 check below, so a successful
						// first-page load sees 2 there.
						iPage++;

						if (ciType != 2) {
							informationDataList.clear();
						}
						informationDataList.addAll(jsInformationResult.getInformationList());

						// The adapter is attached by each first-page load that succeeds (iPage has
						// just become 2), so a refresh after a failed first load still shows the
						// list. Later pages change the same list object in place and rely on
						// notifyDataSetChanged.
						if (iPage == 2) {
							infoAdapter.setData(informationDataList);
							ptrInfo.setAdapter(infoAdapter);
						}
						infoAdapter.notifyDataSetChanged();
					} else {
						Global.showMsgDlg(getActivity(), jsInformationResult.getMsg());
						CheckError.handleSvrErrorCode(getActivity(), jsInformationResult.getResult(), jsInformationResult.getMsg());
					}

					// Runs on both the success and server-error paths, and the catch block repeats
					// it, so a parse failure does not leave the spinner or the dialog showing.
					ptrInfo.onRefreshComplete();
					waitDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();

					ptrInfo.onRefreshComplete();
					waitDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 去除未读标记
	 */
	private void removeUnread() {
		((IndexActivity) getActivity()).removeUnread("info");
	}
}
