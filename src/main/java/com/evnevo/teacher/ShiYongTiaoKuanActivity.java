/*
 * Shows the usage agreement page from the media server in a WebView, with file access and DOM
 * storage on and zoom off. The back key steps back through pages viewed in the WebView before
 * leaving the screen.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShiYongTiaoKuanActivity extends Activity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_yong_tiao_kuan);

		webview = (WebView) findViewById(R.id.webview_tiaokuan);

		WebSettings settings = webview.getSettings();

		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		
		
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(Global.mediaAddr +"ci/Agreement.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the WebView has history; otherwise the normal back
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
