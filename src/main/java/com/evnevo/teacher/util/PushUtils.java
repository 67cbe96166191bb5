/*
 * Reads a string from the application's manifest meta-data and stores the push binding flag under
 * "bind_flag" in the private preference file "pushutils".
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Helpers of the Baidu push binding.
 */
public class PushUtils {
	/** The push receiver's log, entries separated by newlines; starts empty. */
	public static String logStringCache = "";

	/**
	 * A value of the application's &lt;meta-data&gt; in the manifest (e.g. the push "api_key");
	 * null when it is not there.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// getString returns null for a missing key and for a value that is not a string,
				// such as a number in the manifest.
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushUtils", "getMetaValue " + metaKey + ": " + e.getMessage());
		}
		return value;
	}

	/**
	 * Remembers whether this device is bound to the push service.
	 */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("pushutils", Context.MODE_PRIVATE);
		// commit writes synchronously, blocking the calling thread until the file is written.
		sp.edit().putBoolean("bind_flag", flag).commit();
	}
}
