// Stand-in for the maker's dcn.libs.HttpConnection.DcnImageLoader (not served by any registry): loads an image URL into a Bitmap through a memory cache and a disk cache named dir + MD5(url).
package dcn.libs.HttpConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import dcn.libs.Utils.DcnBitmapUtils;
import dcn.libs.Utils.MD5Util;

/**
 * loadImage(url, cb) returns the Bitmap at once when it is cached (in this loader's memory, or on
 * disk as the file dir + MD5Util.createMD5(url), holding the image's original bytes); otherwise it
 * returns null, fetches the URL on this loader's thread pool (raw spaces and non-ASCII are
 * percent-encoded for the request; the cache name hashes the string as given) and later calls
 * cb.refresh(bitmap, url) on the main looper with that same url string, bitmap null on failure.
 * Requests for a URL already being fetched wait for that fetch. With w and h the Bitmap is scaled
 * down to fit w x h keeping its aspect ratio; the two-argument loader keeps the full size. The
 * quality argument is not used (the disk file keeps the original bytes); threads is the size of
 * the pool getThreadPool() returns, and after its shutdownNow() no callback is made any more.
 */
public class DcnImageLoader {

	private static final String TAG = "DcnImageLoader";

	private final String dir;
	private final int width;
	private final int height;
	private final int quality;
	private final ExecutorService pool;
	private final LruCache<String, Bitmap> memory;
	private final Map<String, List<OnImageCallback>> pending = new HashMap<String, List<OnImageCallback>>();

	public static interface OnImageCallback {
		void refresh(Bitmap bitmap, String url);
	}

	public DcnImageLoader(Context context, String dir) {
		this(context, dir, 0, 0, 100, 3);
	}

	public DcnImageLoader(Context context, String dir, int width, int height, int threads) {
		this(context, dir, width, height, 100, threads);
	}

	public DcnImageLoader(Context context, String dir, int width, int height, int quality, int threads) {
		this.dir = dir;
		this.width = width;
		this.height = height;
		this.quality = quality;
		this.pool = Executors.newFixedThreadPool(Math.max(1, threads), DcnHttpConnection.daemonThreads(TAG));
		this.memory = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public ExecutorService getThreadPool() {
		return pool;
	}

	public Bitmap loadImage(final String url, OnImageCallback cb) {
		Bitmap bitmap = memory.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		final File file = new File(dir + MD5Util.createMD5(url));
		if (file.isFile()) {
			bitmap = decode(file);
			if (bitmap != null) {
				memory.put(url, bitmap);
				return bitmap;
			}
		}
		synchronized (pending) {
			List<OnImageCallback> waiting = pending.get(url);
			if (waiting != null) {
				waiting.add(cb);
				return null;
			}
			waiting = new ArrayList<OnImageCallback>();
			waiting.add(cb);
			pending.put(url, waiting);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					DcnHttpConnection.download(url, file, DcnHttpConnection.DEFAULT_TIMEOUT, null);
					result = decode(file);
					if (result != null) {
						memory.put(url, result);
					}
				} catch (Exception e) {
					Log.w(TAG, "cannot load " + url + ": " + e);
				}
				deliver(url, result);
			}
		});
		return null;
	}

	private Bitmap decode(File file) {
		if (width > 0 && height > 0) {
			return DcnBitmapUtils.getCompressImage(file.getPath(), width, height, quality);
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private void deliver(final String url, final Bitmap bitmap) {
		if (pool.isShutdown()) {
			return;
		}
		DcnHttpConnection.post(new Runnable() {
			@Override
			public void run() {
				List<OnImageCallback> waiting;
				synchronized (pending) {
					waiting = pending.remove(url);
				}
				if (waiting == null || pool.isShutdown()) {
					return;
				}
				for (OnImageCallback cb : waiting) {
					cb.refresh(bitmap, url);
				}
			}
		});
	}
}
