/*
 * Lets a teacher review and submit the comment items for one student on one day. onCreate reads
 * the student id, the day and the name from the intent, then getTCList fetches the items into
 * tcList and binds them to the rating adapter. Submit turns tcList into a JSON payload, and
 * sendData posts it. A server result of 0 finishes with RESULT_OK, which the caller uses to
 * reload. A result under code 1000 writes a returned comment into the type 5 item.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.adapter.TCRatingAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSTCResult;
import com.evnevo.teacher.model.TCImagesList;
import com.evnevo.teacher.model.TCList;
import com.evnevo.teacher.model.TCOptionsList;
import com.evnevo.teacher.model.TCSubmitList;
import com.evnevo.teacher.model.TCSubmitOptionsList;
import com.evnevo.teacher.util.NoScrollListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherCommentActivity extends MyBaseActivity {
	/**
	 * Items from the last successful fetch, null until then. Submit reads their current values, so
	 * whatever has been changed on these objects is what gets sent.
	 */
	private List<TCList> tcList;
	private NoScrollListView lvTC;
	private TCRatingAdapter tcRatingAdapter;
	private AlertDialog waitDialog;
	private JSTCResult jsTCResult;
	/**
	 * -1 when the intent carries no id; it is sent unchanged in both the fetch and the submit.
	 */
	private int iChildId = -1;
	/**
	 * Day exactly as received, used unchanged in the query and in the submitted JSON.
	 */
	private String cDate = "";
	private String cName = "";
	private Button btnBack;
	private Button btnSubmit;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_comment);
		iChildId = getIntent().getIntExtra("id", -1);
		cDate = getIntent().getStringExtra("date");
		cName = getIntent().getStringExtra("name");
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvTitle = (TextView) findViewById(R.id.comm_top_title);
		tvTitle.setText("点评  " + cName );
		btnBack.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				TeacherCommentActivity.this.finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a submit list parallel to tcList: id, description, score, every option's
				// id and selected flag, and image file names. tcList is only set once getTCList
				// succeeds; until then there is nothing to submit.
				if (tcList == null) return;
				List<TCSubmitList> sList = new ArrayList<TCSubmitList>();
				for(int i = 0;i<tcList.size();i++){
					TCSubmitList submitItem = new TCSubmitList();
					submitItem.setID(tcList.get(i).getiID());
					submitItem.setDescription(tcList.get(i).getcDescription());
					submitItem.setScore(tcList.get(i).getiScore());
					List<TCSubmitOptionsList> tcOptionsSubmitList = new ArrayList<TCSubmitOptionsList>();
					// Every option is sent with its selected flag, not only the selected ones.
					for(int m = 0;m<tcList.get(i).getoOptions().size();m++){
						TCSubmitOptionsList soList = new TCSubmitOptionsList();
						TCOptionsList option = tcList.get(i).getoOptions().get(m);
						soList.setID(option.getiID());
						soList.setIsSelect(option.getbIsSelect());
						tcOptionsSubmitList.add(soList);
					}
					submitItem.setOptions(tcOptionsSubmitList);
					List<String> tcImgSubmitList = new ArrayList<String>();
					// Only the file names of the item's images go into the payload.
					for(int n = 0;n<tcList.get(i).getoImages().size();n++){
						TCImagesList image = tcList.get(i).getoImages().get(n);
						tcImgSubmitList.add(image.getcFileName());
					}
					submitItem.setImages(tcImgSubmitList);
					sList.add(submitItem);
				}

				Gson gson = new Gson();
				String commentsJson = gson.toJson(sList);
				// The outer object is built by hand and only Comments comes from Gson. For
				// example, id 12 gives
				// {"UserID":12,"CommentDate":"<cDate>","ServerID":0,"Comments":[...]}, with cDate
				// placed inside the quotes as it is.
				String json = "{\"UserID\":" + iChildId 
								+ ",\"CommentDate\":\"" + cDate 
								+ "\",\"ServerID" + "\":0" 
								+ ",\"Comments\":" + commentsJson + "}";
				sendData(json);
			}
		});
		lvTC = (NoScrollListView) findViewById(R.id.lvTC);
		tcRatingAdapter = new TCRatingAdapter(this);
		getTCList(0);
	}
	/**
	 * Fetches up to 20 comment items (page 1) for iChildId on cDate. Only a result of 0 fills
	 * tcList and binds it; any other code leaves the list empty and shows no message. onDone
	 * dismisses the wait dialog after its try block in every case, and onError dismisses it after
	 * the toast and CheckError.
	 */
	private void getTCList(int i){
		waitDialog = Global.showWaitDlg(getActivity(), "加载中");

		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpGetStr(Global.serverAddr +"action=GetStudentComment&Session="
						+ Global.sessionId 
						+ "&Time="+ params.getTime() 
						+ "&Hash="+ params.getHash()
						+ "&rows=" + 20 
						+ "&page=" + 1 
						+ "&iUserID=" + iChildId
						+ "&dCommentDate=" + cDate,				
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					public void onError(int code, Exception e) {
						Log.e("GetNewInfo", String.valueOf(e.getMessage()));
						Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(
								getActivity(), code, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							jsTCResult = gson.fromJson(result,
									JSTCResult.class);
							if (jsTCResult.getResult() == 0) {
								tcList = jsTCResult.getRows();
								tcRatingAdapter.setData(tcList);
								lvTC.setAdapter(tcRatingAdapter);
								tcRatingAdapter.notifyDataSetChanged();
							} 
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						waitDialog.dismiss();

					}
				});
	}
	/**
	 * Posts the payload as the form fields action=SaveStudentComment and cJson, with the session,
	 * time and hash in the URL, utf-8 encoding and 15000 as the timeout argument.
	 */
	private void sendData(String json){
		waitDialog = Global.showWaitDlg(TeacherCommentActivity.this, "正在提交，请耐心等待");

		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "SaveStudentComment");
		map.put("cJson", json);
		String url = Global.serverAddr 
						+ "Session=" + Global.sessionId 
						+ "&Time="+ params.getTime()
						+ "&Hash="+ params.getHash();
		DcnHttpConnection.AsyncHttpPostStr(url,				
				map, 
				"utf-8", 
				15000,
				null, 
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					public void onError(int errCode, Exception e) {
						Log.e("LoginAuth", String.valueOf(e.getMessage()));
						Global.showMsgDlg(TeacherCommentActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(
								TeacherCommentActivity.this, errCode, e);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String result) {
						try {
							JSResult jsResult = (new Gson()).fromJson(result,
									JSResult.class);
							// Success sets RESULT_OK and finishes, and TCStudentActivity answers
							// by reloading the day; the intent only carries the result.
							if (jsResult.getResult() == 0) {
								Toast.makeText(getApplicationContext(), "点评成功！", Toast.LENGTH_LONG).show();
								waitDialog.dismiss();
								Intent intent = new Intent(TeacherCommentActivity.this,TCStudentActivity.class);
								setResult(RESULT_OK,intent);
								finish();						
							} else {
								Global.showMsgDlg(TeacherCommentActivity.this,
										jsResult.getMsg());
								CheckError.handleSvrErrorCode(
										TeacherCommentActivity.this, jsResult
												.getResult(), jsResult
												.getMsg());
								waitDialog.dismiss();
							}
						} catch (Exception e) {
							// An unparsable reply shows a retry message and the screen stays open,
							// so the teacher can submit again.
							e.printStackTrace();
							Global.showMsgDlg(TeacherCommentActivity.this, "服务器解释失败，请重试！");
							waitDialog.dismiss();
						}
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000 && resultCode == RESULT_OK){
			String comment = data.getStringExtra("comment");
			for(int i = 0;i<tcList.size();i++){
				if(tcList.get(i).getiType()==5){
					tcList.get(i).setcDescription(comment);
					tcRatingAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}
}
