/*
 * Loads a report page from Global.mediaAddr in a WebView, passing the session id as uk and the
 * current time in milliseconds as T, which makes each load's URL distinct. JavaScript, file access
 * and DOM storage are enabled, and zoom is turned off. The back key first steps back through the
 * page history and leaves the activity only when there is no history left.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ChenJianActivity extends Activity{
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chen_jian);
		webview = (WebView)this.findViewById(R.id.wv_chenjian);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);   //设置支持javascript脚本
		webSettings.setAllowFileAccess(true); 	  //设置可以访问文件 
		webSettings.setDomStorageEnabled(true);//支持localStorage
		webSettings.setSupportZoom(false); //不支持缩放
		// 设置WebView属性，能够执行JavaScript脚本，存储等
		webview.setWebViewClient(new MyWebViewClient());
		// 加载需要显示的网页
		String urlString = String.format("%sCI/Mobile/ReportCenter.aspx?uk=%s&app=1&T=%d",
				Global.mediaAddr,
				Global.sessionId,
				System.currentTimeMillis());
		webview.loadUrl(urlString);
	}
	
	//设置回退
	//覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the page can still go
		// back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//Web视图
	class MyWebViewClient extends WebViewClient{
		public boolean shouldOverviewUrlLoading(WebView view,String url){
			view.loadUrl(url);
			return true;
		}
	}
}
