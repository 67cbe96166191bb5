/*
 * Shows one notice: the title, issuer and date come from intent extras, and the body is fetched
 * from the server as Base64 HTML and rendered in a WebView. getValue reads the extras, works out
 * whether the logged-in user is the issuer, and calls getInfo. Unless mark is 1, getInfo first
 * posts a request to mark the notice read, then independently requests the detail. The two
 * requests are asynchronous, and neither waits for the other. The read-status link opens
 * YueDuQingKuangActivity with the id and the issuer flag.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.JSStandardResult;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class InfoDetailActivity extends MyBaseActivity {
	ImageView ivBack;
	TextView textViewName,textViewIssuer,textViewDate,tv_read;
	WebView webViewNews;
	/**
	 * Created in getInfo just before the detail request and dismissed on every path of its
	 * callbacks.
	 */
	AlertDialog waitDialog;
	/**
	 * Notice id from the extras; used by both requests and passed on to the read-status screen.
	 */
	private int id;
	private int isCreator = 0;	//0不是自己发的，否则是自己的
	JSStandardResult jsStandardResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		
		// 关联控件
		ivBack = (ImageView)findViewById(R.id.iv1);
		textViewName=(TextView)findViewById(R.id.tvTitle);
		textViewIssuer=(TextView)findViewById(R.id.tvIssuer);
		textViewDate=(TextView)findViewById(R.id.tvDate);
		tv_read = (TextView) findViewById(R.id.tv_readsituation);
		webViewNews=(WebView)findViewById(R.id.webViewNews);
		webViewNews.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.contains("://") && url.length() > 0) {
					url = "http://" + url;
				}
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webViewNews.getSettings();
		// JavaScript is enabled so that scripts in the notice HTML can run and open windows.
		webSettings.setJavaScriptEnabled(true); // 允许使用js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许使用js打开新的窗口
		
		// 返回键
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取值
		getValue();		
		
		tv_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoDetailActivity.this, YueDuQingKuangActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("iscreater", isCreator);
				startActivity(intent);
			}
		});
	}


	/**
	 * All four extras are expected. If one is missing, for example a null issuer, the exception is
	 * caught and printed, and getInfo is never called. isCreator becomes 1 only when the issuer
	 * equals the logged-in user name. A name longer than 12 characters is cut to its first 12
	 * characters plus "...", so a 15-character title shows 12 characters and an ellipsis.
	 */
	private void getValue() {
		try {
			Bundle bundle = getIntent().getExtras();
			id = bundle.getInt("id");
			String name = bundle.getString("name");
			String date = bundle.getString("date");
			String issuer = bundle.getString("issuer");
			if(issuer.equals(Global.userLoginInfo.getUserName())){
				isCreator = 1;
			}else{
				isCreator = 0;
			}
			if(name.length() > 12){
				name = name.substring(0, 12) + "...";
			}
			//设置值
			textViewName.setText(name);
			textViewDate.setText(date);
			textViewIssuer.setText(issuer);

			// getInt returns 0 when mark is absent, so the notice is marked read unless the caller
			// passes 1.
			int mark = getIntent().getExtras().getInt("mark");
			getInfo(mark,id);
			
			// Defaults to true; only an explicit false hides the read-status link.
			Boolean btncansee = getIntent().getBooleanExtra("btncansee", true);
			if(!btncansee){
				tv_read.setVisibility(View.GONE);
			}else{
				tv_read.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//mark不为1时先标记为已读，再加载公告内容
	private void getInfo(int mark,int id){
		// Posts action and iNoticeID as form data, with session, time and hash in the query string
		// and a 15000 ms timeout. Failure is only reported and does not stop the detail load
		// below. A non-zero server result shows a toast and is passed to CheckError.
		if(mark != 1){
			RequestParams params = new RequestParams();
			Map<String, String> data = new HashMap<String, String>();
			data.put("action", "messagemark");
			data.put("iNoticeID", String.valueOf(id));
			DcnHttpConnection.AsyncHttpPostStr(
					Global.serverAddr + "Session=" + Global.sessionId
					+ "&Time=" + params.getTime() + "&Hash="
					+ params.getHash(), data, "utf-8",
					15000, null,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

						@Override
						public void onError(int what, Exception e) {
							Log.e("GetNewInfoDetail", e.getMessage());
							Global.showMsgDlg(InfoDetailActivity.this, "网络通讯失败!");
							CheckError.handleExceptionError(InfoDetailActivity.this, what, e);
						}

						@Override
						public void onDone(String result) {
							try {
								Gson gson = new Gson();
								JSStandardResult stdResult = gson.fromJson(result, JSStandardResult.class);
								int res = stdResult.getResult();
								if (res != 0) {
									Toast.makeText(InfoDetailActivity.this, "标志已读状态失败，" + stdResult.getMsg(), Toast.LENGTH_LONG).show();
									CheckError.handleSvrErrorCode(InfoDetailActivity.this, res, stdResult.getMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		waitDialog = Global.showWaitDlg(this, "加载中");
		// Each request builds its own RequestParams, so each gets its own time and hash.
		RequestParams params = new RequestParams();
		// The detail request is a GET with action and iNoticeID in the query string, unlike the
		// mark request, which sends them as form data.
		DcnHttpConnection.AsyncHttpGetStr(
				Global.serverAddr +"action=messagedetail&Session=" + Global.sessionId
				+ "&Time=" + params.getTime() + "&Hash="
				+ params.getHash()+"&iNoticeID="+id,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int what, Exception e) {
						// The dialog is dismissed first so it closes even when logging or the
						// error handler fails.
						waitDialog.dismiss();
						// 错误处理
						Log.e("GetNewInfoDetail", e.getMessage());
						Toast.makeText(getApplicationContext(), "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(InfoDetailActivity.this, what, e);
					}

					@Override
					public void onDone(String result) {						
						try {
							Gson gson = new Gson();
							JSStandardResult stdResult = gson.fromJson(result,
									JSStandardResult.class);
							int res = stdResult.getResult();
							// On result 0, cContent is Base64-decoded, the bytes are read as
							// UTF-8, and the HTML is loaded with an empty base URL; any other
							// result shows the server message.
							if (res == 0) {
								try {
									String cContent = stdResult.getcContent();
									webViewNews.getSettings().setDefaultTextEncodingName("UTF-8"); 
									byte[] decode = Base64.decode(cContent, Base64.DEFAULT);
									String html = new String(decode, "UTF-8");
									webViewNews.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
									Global.showMsgDlg(InfoDetailActivity.this, "数据解码失败!");
								}						
							} else {
								Global.showMsgDlg(InfoDetailActivity.this, stdResult.getMsg());
								CheckError.handleSvrErrorCode(InfoDetailActivity.this, res, stdResult.getMsg());
							}
							// Reached on both the success and the server-error branch; the outer
							// catch also dismisses, so malformed JSON still closes the dialog.
							waitDialog.dismiss();
						} catch (Exception e) {
							// 错误处理
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_LONG).show();
							waitDialog.dismiss();
							e.printStackTrace();
						}
					}
		});
	}
	
}
