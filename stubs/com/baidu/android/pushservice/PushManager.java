// Stand-in for the Baidu push SDK's PushManager (not served by any registry): startWork binds at once and reports onBind to the app's PushMessageReceiver through a broadcast (see PushMessageReceiver for the format).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;

/**
 * Binding: the receiver is the manifest's receiver for ACTION_RECEIVE in this package whose class
 * extends PushMessageReceiver. It gets an explicit ACTION_RECEIVE broadcast with method "onBind":
 * error 0 with app id (decimal, from the api key), user id and channel id (random digits made on
 * the first bind and kept in the shared preferences "baidu_push"); error 1 and null ids when the
 * api key is empty.
 */
public class PushManager {
	private static final String TAG = "PushManager";

	/**
	 * loginType is ignored here and nothing goes over the network. The bind result, with its ids,
	 * is made up on the device. The Baidu SDK instead registers with its push service and gets the
	 * app, user and channel ids from there.
	 */
	public static void startWork(Context context, int loginType, final String apiKey) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				bind(app, apiKey);
			}
		});
	}

	private static void bind(Context context, String apiKey) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		String receiver = null;
		List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		for (ResolveInfo info : found) {
			try {
				if (PushMessageReceiver.class.isAssignableFrom(Class.forName(info.activityInfo.name, false,
						context.getClassLoader()))) {
					receiver = info.activityInfo.name;
					break;
				}
			} catch (ClassNotFoundException e) {
				Log.w(TAG, "receiver class not found: " + info.activityInfo.name);
			}
		}
		if (receiver == null) {
			Log.w(TAG, "no PushMessageReceiver declared for " + PushMessageReceiver.ACTION_RECEIVE);
			return;
		}
		intent.setClassName(context.getPackageName(), receiver);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "onBind");
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, digits(10));
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 1);
		} else {
			SharedPreferences prefs = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
			if (!prefs.contains("user_id")) {
				prefs.edit().putString("user_id", digits(18)).putString("channel_id", digits(19)).commit();
			}
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(apiKey.hashCode() & 0x7fffffff));
			intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString("user_id", null));
			intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString("channel_id", null));
		}
		context.sendBroadcast(intent);
	}

	private static String digits(int n) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		sb.append((char) ('1' + random.nextInt(9)));
		while (sb.length() < n) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}
}
