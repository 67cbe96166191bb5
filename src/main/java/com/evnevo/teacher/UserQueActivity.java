/*
 * Shows the question list from the server in a pull-to-refresh list, one page at a time. One
 * button opens AddQueActivity and the other closes the screen. onCreate wires the buttons and the
 * refresh listener, then calls getInfoList(0) for the first page, and each pull calls getInfoList
 * again with a mode that says whether to replace or append. Every request shares the iPage
 * counter, which is sent as the page parameter and moves forward only after a successful response.
 * Every request also shares queDataList, which is given to the adapter once and then refreshed in
 * place.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.QueAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSQueResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.List;

public class UserQueActivity extends MyBaseActivity {
	private Button btnOk, btnBack;
	private PullToRefreshListView ptrInfo;
	private AlertDialog waitDialog;
	private QueAdapter queAdapter;
	/**
	 * The same list object is passed to the adapter's setData on the first success; later loads
	 * clear or extend it and then call notifyDataSetChanged.
	 */
	private List<JSQueResult.QueList> queDataList = new ArrayList<JSQueResult.QueList>();
	private JSQueResult jsQueResult;
	/**
	 * One-based number of the next page to request; it becomes 2 after the first success, pull-up
	 * keeps advancing it, and pull-down puts it back to 1.
	 */
	private int iPage = 1;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_que);
		
		queAdapter = new QueAdapter(this);
		btnOk = (Button) findViewById(R.id.buttonOK);
		btnBack = (Button) findViewById(R.id.buttonBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(UserQueActivity.this, AddQueActivity.class);
				startActivity(intent);
			}
		});
		
		InitPTRInfo();
		getInfoList(0);
		
	}

	private void InitPTRInfo() {
		ptrInfo = (PullToRefreshListView) findViewById(R.id.ptr_que);
		ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Appends the page at iPage without resetting it, so after pages 1 and 2 have
				// loaded this asks for page 3.
				getInfoList(2);
				
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before mode 1 so the refresh fetches page 1; without it the replaced list
				// would hold only the next unseen page.
				iPage=1;
				getInfoList(1);
			}
		});		
	}
	
	/**
	 * ciType 0 is the first load, 1 is a pull-down refresh (replaces the list), 2 is a pull-up
	 * (appends the next page); the first that succeeds attaches the adapter. Pages hold 20 rows.
	 */
	private void getInfoList(final int ciType) {
		// Each call stores a new wait dialog in the shared field, and every callback branch
		// dismisses whatever dialog that field holds at that moment.
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams params = new RequestParams();
		// The GET query carries the session, a time and hash from RequestParams, a fixed page size
		// of 20 and the current iPage.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr + "action=getQuestionList"
				+ "&Session=" + Global.sessionId
				+ "&Time=" + params.getTime()
				+ "&Hash=" + params.getHash()
				+ "&rows=" + 20
				+ "&page=" + iPage
				, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int iHttpcode, Exception e) {
						Toast.makeText(UserQueActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(UserQueActivity.this, iHttpcode, e);
						// Ends the pull animation so the list can be pulled again; iPage is
						// unchanged, so a retry asks for the same page.
						ptrInfo.onRefreshComplete();
						waitDialog.dismiss();
					}
					@Override
					public void onDone(String strResult) {
						try {
							Gson gson = new Gson();
							jsQueResult = gson.fromJson(strResult, JSQueResult.class);
							
							if (jsQueResult.getResult() == 0) {
								// Advanced before the rows are used, so a successful load of page
								// 1 leaves iPage at 2 for the next pull-up.
								iPage++;
								// Modes 0 and 1 replace the rows; only mode 2 keeps earlier pages
								// and appends.
								if (ciType != 2) {
									queDataList.clear();
								}
								queDataList.addAll(jsQueResult.getRows());
								// The inner ListView has no adapter until the first successful
								// response, so this branch attaches it once.
								if (((ListView) ptrInfo.findViewById(android.R.id.list)).getAdapter() == null) {
									// first successful load: attach the adapter
									queAdapter.setData(queDataList);
									ptrInfo.setAdapter(queAdapter);
								}
								queAdapter.notifyDataSetChanged();
								ptrInfo.onRefreshComplete();
								waitDialog.dismiss();
							} else {
								Toast.makeText(UserQueActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(UserQueActivity.this, jsQueResult.getResult(), jsQueResult.getMsg());
								ptrInfo.onRefreshComplete();
								waitDialog.dismiss();
								return;
							}
						} catch (Exception e) {
							// A parse failure or a null result ends up here, and the list and page
							// counter stay as they were.
							e.printStackTrace();
							ptrInfo.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}
}
