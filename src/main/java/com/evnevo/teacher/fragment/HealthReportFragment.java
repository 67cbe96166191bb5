/*
 * Shows a report page in a WebView that is set up after the activity is created. It enables
 * JavaScript, file access and DOM storage, turns zoom off and loads a page under Global.mediaAddr.
 * Teachers whose type is 3 get ReportCenter.aspx and all others get ReportCenterT.aspx. Both URLs
 * pass the session id as uk, app=1, and the current time in milliseconds as T.
 */
package com.evnevo.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.util.ProgressWebView;

public class HealthReportFragment extends MyBaseFragment {
	private View mLayout;
	/**
	 * Static so that the activity can reach it; each new view looks it up again, so it is always
	 * the WebView on screen.
	 */
	public static ProgressWebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.healthreport_view, container, false);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Found inside mLayout, so onCreateView must have run first; the result is stored in the
		// static field.
		webview = (ProgressWebView) mLayout.findViewById(R.id.wv_healthreport);

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		
		webview.setWebViewClient(new MyWebViewClient());
		if (Global.teacherType == 3) {
			webview.loadUrl(Global.mediaAddr
					+ "CI/Mobile/ReportCenter.aspx?uk="
					+ Global.sessionId + "&app=1&T="
					+ System.currentTimeMillis());			
		}else {
			webview.loadUrl(Global.mediaAddr
					+ "CI/Mobile/ReportCenterT.aspx?uk="
					+ Global.sessionId + "&app=1&T="
					+ System.currentTimeMillis());
		}
		Log.e("TUrl",Global.mediaAddr
				+ "CI/Mobile/ReportCenterT.aspx?uk="
				+ "&app=1&T="
				+ System.currentTimeMillis());
	}

	class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

}
