/*
 * Builds the ad image cache folder from Global.getADDataPath() on every call to IMAGE_PATH, so it
 * follows that path; initPath creates the folder when it is missing.
 */
package com.evnevo.teacher.util;

import com.evnevo.teacher.Global;

import java.io.File;

/**
 * The folder where the advertisement images (and gifs) are cached by DcnFileLoader.
 */
public class ADUtil {

	/**
	 * Under the app's shared folder on external storage, not under the per-user data folder,
	 * because the splash screen shows the ads before anyone has logged in.
	 */
	public static String IMAGE_PATH() {
		return Global.getADDataPath() + "ad/";
	}

	public static void initPath() {
		File path = new File(IMAGE_PATH());
		if (!path.exists()) {
			path.mkdirs();
		}
	}
}
