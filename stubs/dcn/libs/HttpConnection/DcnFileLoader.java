// Stand-in for the maker's dcn.libs.HttpConnection.DcnFileLoader (not served by any registry): downloads a URL into a cache folder and hands back the local path.
package dcn.libs.HttpConnection;

import java.io.File;

import android.content.Context;
import android.util.Log;

import dcn.libs.Utils.MD5Util;

/**
 * loadFile(url, cb): the local file is dir + MD5Util.createMD5(url) + the URL's extension (".mp3",
 * ".gif", ...; none when the URL's last segment has none). When that file exists its path is
 * returned at once and no callback follows; otherwise it returns null, downloads the URL in the
 * background and calls cb.refresh(localPath, url) on the main looper, localPath null on failure.
 */
public class DcnFileLoader {

	private final String dir;

	public static interface OnFileDoneCallback {
		void refresh(String localPath, String extra);
	}

	public DcnFileLoader(Context context, String dir) {
		this.dir = dir;
	}

	public String loadFile(final String url, final OnFileDoneCallback cb) {
		final String localPath = dir + MD5Util.createMD5(url) + extensionOf(url);
		if (new File(localPath).isFile()) {
			return localPath;
		}
		DcnHttpConnection.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					DcnHttpConnection.download(url, new File(localPath), DcnHttpConnection.DEFAULT_TIMEOUT, null);
					result = localPath;
				} catch (Exception e) {
					Log.w("DcnFileLoader", "cannot load " + url + ": " + e);
				}
				final String path = result;
				DcnHttpConnection.post(new Runnable() {
					@Override
					public void run() {
						cb.refresh(path, url);
					}
				});
			}
		});
		return null;
	}

	/** ".ext" of the URL's last path segment (query and fragment left out), or "". */
	private static String extensionOf(String url) {
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		String ext = name.substring(dot);
		return ext.matches("\\.[A-Za-z0-9]{1,8}") ? ext : "";
	}
}
