/*
 * Posts form parameters to an API path under Global.webAddr, with the session, time and hash
 * appended to the query, and passes the raw response text to an OnLineListener. onfinally runs
 * after success on the done path and after error handling on the error path, so callers can put
 * shared cleanup there.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.util.Log;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.Map;

/**
 * 
 * 联网封装类
 * 
 */
public class KK_OnlineUtil {
	public void Postparams(String Api, final Context context, Map<String, String> params, final OnLineListener lineListener) {
		RequestParams param = new RequestParams();

		DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr listener = new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onDone(String response) {
				try {
					Log.i("55555555", response);
					// An exception thrown by success is caught and shown as a server parse
					// failure; onfinally still runs.
					lineListener.success(response);
				} catch (Exception e) {
					e.printStackTrace();
					Global.showMsgDlg(context, "服务器解释失败，请重试！");
				} finally {
					lineListener.onfinally();
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				Log.e("LoginAuth", String.valueOf(e.getMessage()));
				// Errors show a generic network dialog and are also passed to CheckError, so the
				// user may see two messages.
				Global.showMsgDlg(context, "网络通讯失败!");
				CheckError.handleExceptionError(context, errorCode, e);
				lineListener.onfinally();
			}
		};

		String url = Global.webAddr + Api + "?Session=" + Global.sessionId + "&Time=" + param.getTime() + "&Hash="
				+ param.getHash();
		// 15 s timeout for these form posts.
		int timeout = 15000;
		DcnHttpConnection.AsyncHttpPostStr(url, params, "utf-8", timeout, null, listener);
	}
	
	
	/**
	 * success must be implemented; onfinally has an empty default.
	 */
	public static abstract  class OnLineListener {
		public abstract void success(String response);
		public void onfinally(){}
	} 
}
