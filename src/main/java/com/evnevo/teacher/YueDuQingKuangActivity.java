/*
 * Shows the ReadingSituation web page in a ProgressWebView, with JavaScript, file access and DOM
 * storage enabled. The page address is built from Global.webAddr, the session id, the id and
 * iscreater extras (each 0 when missing) and a user type taken from Global.teacherType. The page
 * can close this activity through clnGoClient, which is exposed to its JavaScript as android. The
 * back key steps back through the page history before it leaves the screen.
 */
package com.evnevo.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnevo.teacher.util.ProgressWebView;

public class YueDuQingKuangActivity extends Activity {
		
	ProgressWebView webview;
	private int id;
	private int isCreator;
	private int usertype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_du_qing_kuang);
		webview=(ProgressWebView)findViewById(R.id.wv_readstate);
		webview.addJavascriptInterface(new JavaScripdtObject(), "android");
		
		
		Intent intent=this.getIntent();
	    id=intent.getIntExtra("id", 0);
		isCreator=intent.getIntExtra("iscreater", 0);
		// Teacher type 3 is sent as UserType 1 and any other type as 2.
		usertype=Global.teacherType==3?1:2;
		
	   
	   WebSettings webSettings = webview.getSettings(); 
	   webSettings.setJavaScriptEnabled(true);
	   webSettings.setAllowFileAccess(true);
	   webSettings.setDomStorageEnabled(true);
	   webSettings.setSupportZoom(false);  

	   
	   webview.setWebViewClient(new MyWebViewClient());  
		webview.loadUrl(Global.webAddr+"CI/Mobile/ReadingSituation.aspx?uk="+Global.sessionId+"&app=1&id="+id+"&iscreater="+isCreator+"&UserType="+usertype);
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is consumed only while the web view has history; otherwise normal back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {  
            webview.goBack();
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  
	public class JavaScripdtObject   
	{ 
	    @JavascriptInterface  
	    public void clnGoClient(String strTitle, String strMessage) 
	    {  
	    	// Both arguments are ignored, and any call closes the screen.
	    	finish();
	 	  
	    }
	}
	class MyWebViewClient extends WebViewClient
    {
		public boolean shouldOverviewUrlLoading(WebView view, String url)  
        {
			view.loadUrl(url);
            
            return true;
        }
	}
	
}
