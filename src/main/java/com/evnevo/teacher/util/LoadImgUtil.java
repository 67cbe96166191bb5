/*
 * Helpers for loading and shrinking images. revisionImageSize decodes a file downsampled by a
 * power of two so both sides are at most 1000 px. scale re-encodes large files in place.
 * createImageFile and copyFileUsingFileChannels make and fill a timestamped JPEG in the public
 * Pictures directory.
 */
package com.evnevo.teacher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 加载图片封装类
 * 
 *
 */
public class LoadImgUtil {

	public static Bitmap revisionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest shift i at which both sides are at most 1000. For example, 4000x3000
		// needs i=2 (1000x750), giving inSampleSize 4.
		while (true) {
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				break;
			}
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(in, null, options);
	}

	/**
	 * Files of 200 KB or more are re-encoded as JPEG at quality 50, overwriting the original file.
	 * Smaller files, and files that do not decode, are returned untouched.
	 */
	public static File scale(String fileAbsolutePath) {

		File file = new File(fileAbsolutePath);
		long fileSize = file.length(); // 获取文件大小
		final long fileMaxSize = 200 * 1024;

		if (fileSize >= fileMaxSize) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(fileAbsolutePath, options);

			int height = options.outHeight;
			int width = options.outWidth;

			// scale is the square root of the size ratio, since pixel count grows with the square
			// of the side. An 800 KB file gives sqrt(4)=2 and inSampleSize 2. A 201 KB file gives
			// about 1.0, so the sample is 1 and only the quality-50 re-encode shrinks it.
			double scale = Math.sqrt((float) fileSize / fileMaxSize);
			options.outHeight = (int) (height / scale);
			options.outWidth = (int) (width / scale);
			options.inSampleSize = (int) (scale + 0.5);
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(fileAbsolutePath, options);
			if (bitmap == null) {
				return file;
			}
			FileOutputStream outputStream;
			try {
				// Overwrites the original file in place; an IO error is only printed and the
				// method continues.
				outputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Log.i("file size 11111", "" + file.length());

			// An already recycled bitmap leads to a copy into a new temp file, which is returned.
			// Otherwise the bitmap is recycled here to free its pixels, and the rewritten original
			// is returned.
			if (bitmap.isRecycled()) {
				File tempFile = createImageFile();
				copyFileUsingFileChannels(file, tempFile);

				return tempFile;
			} else {
				bitmap.recycle();
			}
		}

		return file;
	}

	public static File createImageFile() {

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// createTempFile adds a unique suffix and ".jpg" to this prefix. The method returns null
		// if creation fails.
		String imageFileName = " JPE_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = null;
		try {
			image = File.createTempFile(imageFileName, ".jpg", storageDir);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	public static void copyFileUsingFileChannels(File source, File dest) {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;

		try {
			inputChannel = new FileInputStream(source).getChannel();
			outputChannel = new FileOutputStream(dest).getChannel();
			// Copies the full source length from position 0. Both channels are closed in finally
			// even on failure, and errors are only printed.
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputChannel != null) {
					inputChannel.close();
				}
				if (outputChannel != null) {
					outputChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
