// Stand-in for the maker's dcn.libs.Utils.XsAppUtils (not served by any registry): hands a downloaded APK to the platform's package installer.
package dcn.libs.Utils;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * updateApk starts the platform's install screen for the APK at apkPath: ACTION_VIEW with the
 * file's Uri and the package-archive MIME type, in a new task (the context may be any Context).
 */
public class XsAppUtils {

	public static void updateApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
