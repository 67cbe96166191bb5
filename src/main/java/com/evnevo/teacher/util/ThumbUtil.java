/*
 * Works out a power-of-two sample size from the image's bounds alone, then either decodes at that
 * size (getimage) or rewrites the file as a smaller JPEG (compress). Both rely on getSampleSize,
 * which reads only the header, so a large picture is never decoded at full size.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Display-size pictures from local image files.
 */
public class ThumbUtil {
	// A shrunk picture fits 480x800 either way round.
	private static final int MAX_SHORT_SIDE = 480;
	private static final int MAX_LONG_SIDE = 800;

	/**
	 * Shrinks the image file at path in place (JPEG) when it is larger than 480x800, so the
	 * callers can decode it right after a download. A file that is not an image is left as it is.
	 * The third argument is null at every call site.
	 */
	public static void compress(String path, Context context, Object unused) {
		int sample = getSampleSize(path);
		// 1 means the picture already fits or its size could not be read, so the file is left
		// untouched.
		if (sample <= 1) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		// Decodes at 1/sample of each side; null when the file does not decode.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return;
		}
		// Written beside the file and renamed over it, so a reader never sees half a picture.
		File file = new File(path);
		File temp = new File(path + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			// Always written as JPEG at quality 85, even when the source was another format; the
			// file keeps its name.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			out = null;
			temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written temporary file; the original stays as it was.
			temp.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Frees the pixels in every case; the bitmap is never returned.
			bitmap.recycle();
		}
	}

	/**
	 * Decodes the local image subsampled to fit 480x800; null when it is missing or no image.
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With a missing or non-image file the sample is 1 and decodeFile returns null.
		options.inSampleSize = getSampleSize(path);
		return BitmapFactory.decodeFile(path, options);
	}

	// The power of two that brings the picture within 480x800 (1 for a small picture or one whose
	// size cannot be read).
	private static int getSampleSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// outWidth and outHeight are -1 when the file cannot be decoded, so the loop below does
		// not run.
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: 3264x2448 gives long side 3264 and short side 2448; sample 4 still leaves 816 >
		// 800, and sample 8 gives 408 and 306, within both limits, so the result is 8.
		while (longSide / sample > MAX_LONG_SIDE || shortSide / sample > MAX_SHORT_SIDE) {
			sample *= 2;
		}
		return sample;
	}
}
