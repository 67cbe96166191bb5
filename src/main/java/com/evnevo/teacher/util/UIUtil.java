/*
 * Keeps at most one spinner per Context in a map, so showLoading and hideLoading pair up by screen
 * without the caller holding the dialog. Also tests for an active, connected network.
 */
package com.evnevo.teacher.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading indicator of a screen, and the network test done before a request.
 */
public class UIUtil {
	// hideLoading gets only the Context, so the dialog shown for each screen is kept here.
	private static Map<Context, ProgressDialog> loadings = new WeakHashMap<Context, ProgressDialog>();

	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		return info != null && info.isConnected();
	}

	/**
	 * Shows a spinner on the screen; a second call while one is showing keeps the first.
	 */
	public static void showLoading(Context context, boolean cancelable) {
		ProgressDialog dialog = loadings.get(context);
		// A stored dialog that was already dismissed, for example cancelled with back when
		// cancelable, is replaced by a new one.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("加载中...");
		dialog.setCancelable(cancelable);
		// Touches outside never dismiss it, even when cancelable allows the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadings.put(context, dialog);
	}

	public static void hideLoading(Context context) {
		// remove drops the entry even when the dialog has already been dismissed, so the next
		// showLoading starts fresh.
		ProgressDialog dialog = loadings.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
