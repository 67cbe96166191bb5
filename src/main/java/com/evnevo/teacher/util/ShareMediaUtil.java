/*
 * Builds five media folders under Global.getADDataPath()/sharemedia/ into static strings, once
 * when the class loads and again in initPath, which also creates any that are missing. ComUtil
 * copies IMAGE_PATH when it loads, so it reads whatever this class last computed.
 */
package com.evnevo.teacher.util;

import com.evnevo.teacher.Global;

import java.io.File;

/**
 * Folders of the growth / sharing media. Every path ends in "/" because callers append file
 * names to it.
 */
public class ShareMediaUtil {
	/** Camera photos ("temp.jpg", then "yyyyMMddHHmmss.jpg") and downloaded share pictures. */
	public static String IMAGE_PATH;
	/** Cache of the 500px images, files named by the MD5 of their URL. */
	public static String IMAGE_PATH_H;
	/** Cache of the 150px thumbnails, files named by the MD5 of their URL. */
	public static String IMAGE_PATH_M;
	/** Recorded videos ("temp.3gp"). */
	public static String VIDEO_PATH;
	/** Recorded voice ("temp.3gpp") and downloaded voice clips. */
	public static String VOICE_PATH;

	static {
		setPaths();
	}

	private static void setPaths() {
		// All five folders share this root; changing it moves every one of them.
		String root = Global.getADDataPath() + "sharemedia/";
		IMAGE_PATH = root + "image/";
		IMAGE_PATH_H = root + "image_h/";
		IMAGE_PATH_M = root + "image_m/";
		VIDEO_PATH = root + "video/";
		VOICE_PATH = root + "voice/";
	}

	/**
	 * Computes the folders again (external storage may have moved since the class was loaded) and
	 * creates them.
	 */
	public static void initPath() {
		setPaths();
		String[] paths = new String[] { IMAGE_PATH, IMAGE_PATH_H, IMAGE_PATH_M, VIDEO_PATH, VOICE_PATH };
		for (String path : paths) {
			File file = new File(path);
			if (!file.exists()) {
				// mkdirs also creates the sharemedia root and any missing parents.
				file.mkdirs();
			}
		}
	}
}
