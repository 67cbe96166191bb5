/*
 * Loads a media-server picture through DcnImageLoader, caching it in ShareMediaUtil.IMAGE_PATH_H
 * at 500x500, and puts a rounded copy made by KK_ToRounBitmapUtil into the view.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import dcn.libs.HttpConnection.DcnImageLoader;

/**
 * Loads a picture from the media server into an ImageView, rounded, the way KK_PersonInfoActivity
 * shows the avatar (through the 500px cache).
 */
public class KKSetImageUtils {
	private Context context;

	public KKSetImageUtils(Context context) {
		this.context = context;
	}

	/**
	 * isround: a circle; otherwise corners rounded by 10px. A cached picture is shown at once,
	 * otherwise when it arrives; a failed download leaves the view as it is.
	 */
	public void setBitmap(final ImageView imageView, String url, final boolean isround) {
		// A new loader on each call: loadImage returns a bitmap when it already has one, and the
		// callback runs when a download finishes.
		Bitmap bitmap = new DcnImageLoader(context, ShareMediaUtil.IMAGE_PATH_H, 500, 500, 1)
				.loadImage(url, new DcnImageLoader.OnImageCallback() {

					@Override
					public void refresh(Bitmap newBitmap, String path) {
						if (newBitmap != null) {
							imageView.setImageBitmap(new KK_ToRounBitmapUtil().toRoundBitmap(newBitmap, isround));
						}
					}
				});
		// Both paths round the bitmap the same way, so a cached picture and a downloaded one look
		// alike.
		if (bitmap != null) {
			imageView.setImageBitmap(new KK_ToRounBitmapUtil().toRoundBitmap(bitmap, isround));
		}
	}
}
