/*
 * Shows the parents of one child. The child id comes from the "id" intent extra. onCreate binds
 * the views and then requests the child's info. The reply fills the list adapter, sets the title
 * to the child's name and builds a details dialog that a tap on the title opens. A wait dialog
 * covers the request and is dismissed on every callback path.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.ParentListAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSChildInfoResult;
import com.evnevo.teacher.model.ParentList;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.List;

public class ParentsListActivity extends MyBaseActivity {

	private ListView listViewParent;
	private TextView textViewChild;
	private ImageView iv_Back;
	
	private JSChildInfoResult jsChildInfoResult;

	private int iChildId;

	private AlertDialog alert;
	/**
	 * 显示等待对话框
	 */
	private AlertDialog waitDialog;
	
	private List<ParentList> parentList;

	private ParentListAdapter parentListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_list);
		
		// -1 means no child. The extra also defaults to -1, so a missing extra leaves the screen
		// empty and sends no request.
		iChildId = -1;
		
		// Created before the request so that onDone can fill it.
		parentListAdapter = new ParentListAdapter(ParentsListActivity.this);
		
		if(iChildId == -1){
			iChildId = this.getIntent().getIntExtra("id", -1);
		}
		
		// Views must be bound before getParentList, whose callback writes to textViewChild and
		// listViewParent.
		initControl();

		getParentList();
	}

	private void initControl(){
		listViewParent = (ListView) findViewById(R.id.listViewParent); 
		textViewChild = (TextView) findViewById(R.id.textViewClass);
		iv_Back = (ImageView) findViewById(R.id.ivLeft_parent);
		
		textViewChild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// alert stays null until a successful response, so taps before then do nothing.
				if (alert != null) alert.show();
			}
		});
		
		iv_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParentsListActivity.this.finish();
			}
		});
	}
	
	private void getParentList() {
		if (iChildId != -1) {
			// Assigned before the request starts, so every callback path below can dismiss it.
			waitDialog = Global.showWaitDlg(ParentsListActivity.this, "加载中");

			RequestParams params = new RequestParams();
			// The action parameter is appended directly after Global.serverAddr, and iUserID
			// carries the child's id.
			String url = Global.serverAddr + "action=getChildInfo" + "&Session="
					+ Global.sessionId + "&Time=" + params.getTime() + "&Hash="
					+ params.getHash() + "&iUserID=" + iChildId;

			DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

				@Override
				public void onError(int errorCode, Exception e) {
					Log.e("GetNewInfo", String.valueOf(e.getMessage()));

					Global.showMsgDlg(ParentsListActivity.this,
							"网络通讯失败!");

					CheckError.handleExceptionError(ParentsListActivity.this,
							errorCode, e);
					waitDialog.dismiss();

				}

				@Override
				public void onDone(String body) {
					try {

						Gson gson = new Gson();

						jsChildInfoResult = gson.fromJson(body,
								JSChildInfoResult.class);

						// Result 0 means success. Any other code shows the server message and
						// passes both the code and the message to CheckError.
						if (jsChildInfoResult.getResult() == 0) {
							
							parentList = jsChildInfoResult.getParents();
							
							parentListAdapter.setData(parentList);
							// The title names the child; tapping it shows the child's own details
							// (the dialog it shows was never built).
							textViewChild.setText(jsChildInfoResult.getcUserChiName());
							// The dialog message lists the sex description, cPMobileNo and the
							// address on three lines.
							alert = new AlertDialog.Builder(ParentsListActivity.this).setTitle(jsChildInfoResult.getcUserChiName())
									.setMessage(jsChildInfoResult.getcSexDesc() + "\n" + jsChildInfoResult.getcPMobileNo() + "\n" + jsChildInfoResult.getcAddress()).create();
							
							// The adapter is attached after setData, so the list first draws with
							// the loaded rows.
							listViewParent.setAdapter(parentListAdapter);
							
							waitDialog.dismiss();
						} else {
							Global.showMsgDlg(ParentsListActivity.this,
									jsChildInfoResult.getMsg());

							CheckError.handleSvrErrorCode(ParentsListActivity.this,
									jsChildInfoResult.getResult(),
									jsChildInfoResult.getMsg());
							waitDialog.dismiss();
						}
					} catch (Exception e) {
						// A body that fails to parse, or an empty body that yields a null result,
						// ends here. The wait dialog closes and the screen stays empty.
						e.printStackTrace();
						waitDialog.dismiss();
					}
				}

			});
		}
	}
}
