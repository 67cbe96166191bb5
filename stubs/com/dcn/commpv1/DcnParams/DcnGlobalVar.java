// Stand-in for the maker's com.dcn.commpv1.DcnParams.DcnGlobalVar (not served by any registry): process-wide signing state (android id, app id, key, server time offset, session).
package com.dcn.commpv1.DcnParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static state set by the app once it knows it (InitActivity / JumpToActivity set the android id,
 * app id and key; the time offset after getSvrTime; the session after login) and read by
 * RequestParams, AuthParams and DCNEH. The signing scheme itself is written in RequestParams.
 */
public class DcnGlobalVar {

	private static volatile String androidId;
	private static volatile int appId;
	private static volatile String key;
	private static volatile long timeDiff;
	private static volatile int session;

	public static void setAndroidId(String id) {
		androidId = id;
	}

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setKey(String k) {
		key = k;
	}

	/** Server time minus local time, in milliseconds. */
	public static void setTimeDiff(long ms) {
		timeDiff = ms;
	}

	public static void setSession(int s) {
		session = s;
	}

	/** The shared secret (DCNEH reads it too). */
	public static String getKey() {
		return key;
	}

	static String getAndroidId() {
		return androidId;
	}

	static int getAppId() {
		return appId;
	}

	static int getSession() {
		return session;
	}

	/** Now on the server's clock (local time + timeDiff) as yyyyMMddHHmmss. */
	static String serverTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		return format.format(new Date(System.currentTimeMillis() + timeDiff));
	}
}
