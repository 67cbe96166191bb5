/*
 * Shows one parenting article: it reads the id, title and read flag from the launching intent,
 * shows a shortened title, and fills a WebView with HTML from the server. When the entry is not
 * yet marked read, it first posts a mark-as-read request. It then always issues the detail GET,
 * without waiting for the first request. Both requests run asynchronously and report failures
 * through Global dialogs, toasts and CheckError. The article body arrives Base64 encoded and is
 * decoded to UTF-8 HTML before it is displayed.
 */
package com.evnevo.teacher;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

public class EduDetailActivity extends MyBaseActivity {

	ImageView ivBack;
	TextView textViewName;
	WebView webViewNews;
	/**
	 * Written by both the mark callback and the detail callback; each reads it straight after its
	 * own assignment, so neither depends on the other's value.
	 */
	JSStandardResult jsStandardResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edu_detail);
		
		ivBack = (ImageView) findViewById(R.id.iv_back_yuer);
		textViewName = (TextView) findViewById(R.id.textView1);
		webViewNews = (WebView) findViewById(R.id.webViewNews);
		
		webViewNews.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.contains("://") && url.length() > 0) {
					url = "http://" + url;
				}
				
				view.loadUrl(url);
				return true;
			}
		});

		webViewNews.getSettings().setJavaScriptEnabled(true);
		webViewNews.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EduDetailActivity.this.finish();
			}
		});
		
		// Runs last so the title view and WebView are already found when the request callbacks use
		// them.
		getValue();
	}
	
	private void getValue(){
		// Any failure while reading the extras, such as a missing bundle or name, is caught and
		// printed. The title then stays blank and nothing is requested.
		try {
			int id = this.getIntent().getExtras().getInt("id");
			String newName = this.getIntent().getExtras().getString("name");
			// Titles over 12 characters are cut: a 15-character title shows its first 12
			// characters followed by "...".
			if (newName.length() > 12) {
				newName = newName.substring(0, 12) + "...";
			}
			textViewName.setText(newName);
			// A missing "mark" extra reads as 0, which counts as unread and triggers the mark
			// request.
			getInfo(this.getIntent().getExtras().getInt("mark"), id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getInfo(int bmark, int id) {
		// Only unread entries (mark other than 1) are marked; the detail fetch below runs either
		// way.
		if (bmark != 1) {
			RequestParams requestParams = new RequestParams();
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "educationMark");
			params.put("iParentingID", String.valueOf(id));
			
			// Session, Time and Hash go in the query string, while the action and id travel in the
			// POST body; the request times out after 15000 ms.
			String URL = Global.serverAddr + "Session=" + Global.sessionId + "&Time=" + requestParams.getTime() + "&Hash=" + requestParams.getHash();
			DcnHttpConnection.AsyncHttpPostStr(URL, params, "utf-8", 15000, 
					null,	new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
								
								@Override
								public void onError(int errorType, Exception e) {
									Log.e("GetNewInfoDetail", String.valueOf(e
											.getMessage()));
									Global.showMsgDlg(EduDetailActivity.this, "网络通讯失败!");
									CheckError.handleExceptionError(EduDetailActivity.this, errorType, e);
								}
								
								@Override
								public void onDone(String response) {
									Gson gson = new Gson();
									try {
										jsStandardResult = gson.fromJson(response, JSStandardResult.class);
									} catch (Exception e) {
										jsStandardResult = null;
									}
									// A failed mark only shows a toast; the article still loads
									// through the separate detail request.
									if(jsStandardResult == null)
										Toast.makeText(EduDetailActivity.this, "标志已读状态失败", Toast.LENGTH_LONG).show();
									else if(jsStandardResult.getResult() != 0)// 返回异常
									{
										Toast.makeText(EduDetailActivity.this, "标志已读状态失败，" + jsStandardResult.getMsg(), Toast.LENGTH_LONG).show();
										CheckError.handleSvrErrorCode(EduDetailActivity.this, jsStandardResult.getResult(), jsStandardResult.getMsg());
									}		
								}
							});
		}
		RequestParams requestParams = new RequestParams();
		// Unlike the mark call, this request carries the action and id in the GET query.
		String URL = Global.serverAddr + "action=educationDetail&Session=" + Global.sessionId + 
				"&Time=" + requestParams.getTime() + "&Hash=" + requestParams.getHash();
		URL += "&iParentingID=" + id;
		DcnHttpConnection.AsyncHttpGetStr(URL, 
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					
					@Override
					public void onError(int errorType, Exception e) {
						Log.e("GetNewInfoDetail", String.valueOf(e
								.getMessage()));
						Global.showMsgDlg(EduDetailActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(EduDetailActivity.this, errorType, e);
					}
					
					@Override
					public void onDone(String response) {
						Gson gson = new Gson();
						try {
							jsStandardResult = gson.fromJson(response, JSStandardResult.class);
						} catch (Exception e) {
							jsStandardResult = null;
						}
						
						if(jsStandardResult == null)
							Global.showMsgDlg(EduDetailActivity.this, "数据解码失败!");
						else if(jsStandardResult.getResult() == 0)
						{
							try {
								webViewNews.getSettings().setDefaultTextEncodingName("UTF-8") ;
								// The style rule is prepended so images scale down to the WebView
								// width while keeping their aspect ratio.
								String data = "<style>"
										+ "img{" + "width:auto;" + "max-width:100%;"
										+ "height:auto;}" + "</style>";
								// getcContent holds Base64 of UTF-8 HTML; a decode error falls
								// into the catch below and shows the decoding-failed dialog.
								webViewNews.loadDataWithBaseURL("", data + new String(Base64.decode(jsStandardResult.getcContent(), Base64.DEFAULT), "UTF-8"),
										"text/html", "UTF-8", null);
							} catch (Exception e) {
								e.printStackTrace();
								Global.showMsgDlg(EduDetailActivity.this, "数据解码失败!");
							}
						}
						else// 返回异常
						{
							Global.showMsgDlg(EduDetailActivity.this, jsStandardResult.getMsg());
							CheckError.handleSvrErrorCode(EduDetailActivity.this, jsStandardResult.getResult(), jsStandardResult.getMsg());
						}		
					}
				});
	}
}
