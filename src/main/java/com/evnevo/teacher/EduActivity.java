/*
 * Shows the education entries as a paged pull-to-refresh list. getEducationData fetches ten rows
 * for the page in iInfoPage. onCreate loads the first page, pulling down reloads from page 1 and
 * replaces the list, and pulling up appends the next page. Tapping an entry while online marks it
 * read locally and opens EduDetailActivity with its id, title and mark.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.EducationAdapter;
import com.evnevo.teacher.model.JSEducationResult;
import com.evnevo.teacher.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EduActivity extends Activity {
	ImageView ivBack;
	TextView tvBack;
	private PullToRefreshListView ptrEducation;
	private EducationAdapter educationAdapter;

	/**
	 * One list is shared by the adapter and the click handler, so clicks index into what is shown.
	 */
	private List<JSEducationResult.EducationList> educationList = new ArrayList<JSEducationResult.EducationList>();

	private JSEducationResult jsEducationResult;
	/**
	 * Next page to request. It goes up by one after each successful load: the first load requests
	 * 1 and leaves 2, a pull-up then asks for 2 and leaves 3, and a pull-down sets it back to 1.
	 */
	private int iInfoPage = 1;
	/**
	 * Captured once, so the end date in each request stays at the day the screen was created.
	 */
	private Calendar today = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu);
		ivBack = (ImageView) findViewById(R.id.ivBack_edu);
		tvBack = (TextView) findViewById(R.id.tvBack_edu);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		educationAdapter = new EducationAdapter(this);
		InitEducationPTR();
		getEducationData(0);
	}

	private void InitEducationPTR() {
		ptrEducation = (PullToRefreshListView) findViewById(R.id.ptr_education);

		ptrEducation
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						iInfoPage = 1;
						getEducationData(1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						getEducationData(2);
					}
				});

		ptrEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Global.status == Global.ClientStatus.csOnline) {
					// The list view holds a header row added by the pull-to-refresh library before
					// the data, so the position is decremented to index educationList.
					position--;
					Intent i = new Intent();
					i.setClass(EduActivity.this, EduDetailActivity.class);
					i.putExtra("id", educationList.get(position)
							.getiParentingID());
					i.putExtra("name", educationList.get(position).getcTitle());
					// The mark is put in the Intent before it is changed, so the detail screen
					// gets the value from before this tap; the entry is then set to 1 and the
					// adapter redrawn.
					i.putExtra("mark", educationList.get(position).getbMark());

					if ((educationList.get(position).getbMark() != 1))
						educationList.get(position).setbMark(1);

					educationAdapter.notifyDataSetChanged();

					startActivity(i);
				} else
					Global.showOfflineTips(EduActivity.this);

			}
		});
	}

	/**
	 * 分页获取保教互动列表
	 * ciType: 0 = 首次加载, 1 = 下拉刷新, 2 = 上拉加载更多
	 */
	private void getEducationData(final int ciType) {
		RequestParams requestParams = new RequestParams();

		// The query asks for 10 rows of page iInfoPage, between a fixed start date and the date of
		// today formatted as yyyy-MM-dd.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr
				+ "action=education&Session=" + Global.sessionId + "&Time="
				+ requestParams.getTime() + "&Hash=" + requestParams.getHash()
				+ "&rows=10&page=" + iInfoPage
				+ "&dStartDate=2013-01-01" + "&dEndDate="
				+ DateUtils.format(today.getTime(), "yyyy-MM-dd"),
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Global.showMsgDlg(EduActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(EduActivity.this,
								errorCode, e);
						// onRefreshComplete is called on each outcome here and below (network
						// error, server error, parse failure or success), so the pull indicator is
						// reset every time.
						ptrEducation.onRefreshComplete();
					}

					@Override
					public void onDone(String rst) {
						try {
							Gson gson = new Gson();
							jsEducationResult = gson.fromJson(rst,
									JSEducationResult.class);
							if (jsEducationResult.getResult() == 0) {
								iInfoPage++;
								// Only a pull-up (ciType 2) keeps the existing rows; the first
								// load and a pull-down replace them.
								if (ciType != 2) {
									educationList.clear();
								}
								educationList.addAll(jsEducationResult
										.getRows());

								// The adapter is attached on the first load that succeeds (till
								// then it has no data). Later loads only notify it of changes.
								if (ciType == 0 || educationAdapter.getCount() == 0) {
									educationAdapter.setData(educationList);
									ptrEducation.setAdapter(educationAdapter);
								}
								educationAdapter.notifyDataSetChanged();
								ptrEducation.onRefreshComplete();
							} else {
								Global.showMsgDlg(EduActivity.this,
										jsEducationResult.getMsg());
								CheckError.handleSvrErrorCode(EduActivity.this,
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
}
