/*
 * Wraps Picasso for the picker grid: displayBmp takes the thumbnail file when it exists, else the
 * source path, and loads it into the ImageView resized and centre-cropped to a 256px square. It
 * can tag the request so Picasso can pause or resume it by tag.
 */
package com.evnevo.teacher.util;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Shows local pictures of the image picker in its grid cells, through Picasso (which keeps the
 * decoded pictures in its memory cache and loads off the main thread).
 */
public class KKBitmapCache {
	// Grid cells are small: decode the picture at this size, cropped to a square.
	private static final int CELL_SIZE = 256;

	/**
	 * Picasso.with needs a Context; the Activity is held as long as this object lives.
	 */
	private Activity activity;

	public KKBitmapCache(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the thumbnail, or the source picture when there is no thumbnail file.
	 */
	public void displayBmp(ImageView iv, String thumbnailPath, String sourcePath) {
		displayBmp(iv, thumbnailPath, sourcePath, null);
	}

	/**
	 * As above, with the Picasso tag the picker pauses and resumes while its grid scrolls.
	 */
	public void displayBmp(ImageView iv, String thumbnailPath, String sourcePath, String tag) {
		String path = sourcePath;
		// The thumbnail is used only when it is a non-empty path to an existing file; otherwise
		// sourcePath is used, even when that is null.
		if (thumbnailPath != null && thumbnailPath.length() > 0 && new File(thumbnailPath).exists()) {
			path = thumbnailPath;
		}
		if (path == null || path.length() == 0) {
			// Clears the view so the cell does not keep a picture from an earlier call.
			iv.setImageBitmap(null);
			return;
		}
		RequestCreator request = Picasso.with(activity).load(new File(path))
				.resize(CELL_SIZE, CELL_SIZE).centerCrop();
		if (tag != null) {
			request.tag(tag);
		}
		// into replaces any earlier Picasso request still pending on the same ImageView.
		request.into(iv);
	}
}
