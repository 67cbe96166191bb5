// Stand-in for the maker's dcn.libs.Utils.DcnBitmapUtils (not served by any registry): decodes a local image file scaled down to fit a box.
package dcn.libs.Utils;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * getCompressImage decodes a local image file scaled down to fit within maxWidth x maxHeight,
 * keeping its aspect ratio (an image already inside the box keeps its size). It returns null when
 * the path is null, the file is missing or it can't be decoded. The stand-in only decodes: the
 * remaining arguments (a JPEG quality, 200 with false) ask for nothing it does, and every caller
 * re-encodes the returned Bitmap itself.
 */
public class DcnBitmapUtils {

	public static Bitmap getCompressImage(String path, int maxWidth, int maxHeight, int quality) {
		return decodeToFit(path, maxWidth, maxHeight);
	}

	public static Bitmap getCompressImage(String path, int maxWidth, int maxHeight, int size, boolean flag) {
		return decodeToFit(path, maxWidth, maxHeight);
	}

	private static Bitmap decodeToFit(String path, int maxWidth, int maxHeight) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		// Subsample by powers of two while the result stays at least as large as the box.
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= maxWidth && h <= maxHeight) {
			return bitmap;
		}
		float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
		int newW = Math.max(1, Math.round(w * scale));
		int newH = Math.max(1, Math.round(h * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
