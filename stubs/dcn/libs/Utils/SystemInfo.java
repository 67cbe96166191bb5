// Stand-in for the maker's dcn.libs.Utils.SystemInfo (not served by any registry): a short device and OS description from android.os.Build.
package dcn.libs.Utils;

import android.content.Context;
import android.os.Build;

/**
 * getBriefSystemInfo: "<manufacturer> <model>, Android <release> (SDK <n>)", sent by the app as the
 * sysInfo field of its auth request.
 */
public class SystemInfo {

	public static String getBriefSystemInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (SDK " + Build.VERSION.SDK_INT + ")";
	}
}
