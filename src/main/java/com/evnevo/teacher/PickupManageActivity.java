/*
 * Lists parents' pickup-card requests fetched from the server and lets a status be submitted for
 * one parent. getParentList sends a signed GET (session, time, hash) for the first page of up to
 * 100 rows, parses the JSON with Gson, and on result code 0 fills ParentAdapter and shows the
 * server's total. Any other code shows the server message and passes it to CheckError. setStatus
 * posts the new status and, on success, calls getParentList again so the list reflects it. Both
 * requests share the waitDialog field, which each request replaces and its callbacks dismiss.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.ParentAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSParentInfoResult;
import com.evnevo.teacher.common.JSResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickupManageActivity extends MyBaseActivity {
	JSParentInfoResult jsParentInfoResult;

	private List<JSParentInfoResult.ParentInfoList> parentDataList;

	private ParentAdapter parentAdapter;
	@SuppressWarnings("unused")
	private ArrayAdapter<String> cardAdapter;

	@SuppressWarnings("unused")
	private View viewSetPickup;
	private TextView textViewUncheck;
	private Button buttonBack, buttonRight;

	/**
	 * Reassigned at the start of each request. Callbacks dismiss whatever dialog the field
	 * currently refers to.
	 */
	AlertDialog waitDialog;
	private ListView listView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_manage);
		parentAdapter = new ParentAdapter(this);

		listView1 = (ListView) this.findViewById(R.id.listView1);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonRight = (Button) findViewById(R.id.buttonRight);
		// The right button opens AddParentActivity. The list is not reloaded when returning from
		// it.
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PickupManageActivity.this,
						AddParentActivity.class);
				startActivity(intent);
			}
		});
		textViewUncheck = (TextView) findViewById(R.id.textView1);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Row clicks are registered but do nothing.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
			}

		});
		getParentList();
	}

	public void getParentList() {
		waitDialog = Global.showWaitDlg(this, "正在获取数据，请耐心等待");
		RequestParams rp = new RequestParams();

		// Only page 1 with rows=100 is requested, so rows beyond the first 100 are not fetched.
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr
				+ "action=getPickupCheckList" + "&Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash() + "&page=1&rows=100",
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception err) {
						waitDialog.dismiss();
						Log.e("GetNewInfo", err.getMessage());
						Global.showMsgDlg(PickupManageActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(
								PickupManageActivity.this, errorCode, err);

					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();

							jsParentInfoResult = gson.fromJson(result,
									JSParentInfoResult.class);
							// A result code of 0 means success. Any other value is a server error
							// code passed to CheckError with its message.
							if (jsParentInfoResult.getResult() == 0) {
								parentDataList = jsParentInfoResult.getRows();
								parentAdapter.setData(parentDataList);
								listView1.setAdapter(parentAdapter);
								// The total comes from the server, not from the list size, so it
								// can exceed the rows shown when more than 100 exist.
								textViewUncheck.setText(String
										.valueOf(jsParentInfoResult.getTotal()));
								waitDialog.dismiss();
							} else {
								waitDialog.dismiss();
								Global.showMsgDlg(PickupManageActivity.this,
										jsParentInfoResult.getMsg());
								CheckError.handleSvrErrorCode(
										PickupManageActivity.this,
										jsParentInfoResult.getResult(),
										jsParentInfoResult.getMsg());

							}

						} catch (Exception e) {
							e.printStackTrace();
							waitDialog.dismiss();
						}
					}
				});
	}

	// 设置接送卡状态
	public void setStatus(int iParentId, int status) {
		waitDialog = Global.showWaitDlg(this, "正在提交数据");
		Map<String, String> paramMap = new HashMap<String, String>();
		// The action and parameters go in the POST body, while the session, time and hash stay in
		// the URL query.
		paramMap.put("action", "setPickupStatus");
		paramMap.put("iParentID", String.valueOf(iParentId));
		paramMap.put("iApply", String.valueOf(status));
		RequestParams rp = new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "Session="
				+ Global.sessionId + "&" + "Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), paramMap, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int nErrorCode, Exception ex) {
				waitDialog.dismiss();
				CheckError.handleExceptionError(PickupManageActivity.this,
						nErrorCode, ex);
				Toast.makeText(PickupManageActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDone(String strRspData) {
				Gson gson = new Gson();
				JSResult jsResult = gson.fromJson(strRspData, JSResult.class);
				if (jsResult.getResult() != 0) {
					waitDialog.dismiss();
					CheckError.handleSvrErrorCode(PickupManageActivity.this,
							jsResult.getResult(), jsResult.getMsg());
					Toast.makeText(PickupManageActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				} else {
					// Dismissing first matters, because getParentList overwrites waitDialog with a
					// new dialog that would otherwise be left open.
					waitDialog.dismiss();
					getParentList();
					Toast.makeText(PickupManageActivity.this, "设置成功", Toast.LENGTH_SHORT).show();

				}

			}
		});
	}
}
