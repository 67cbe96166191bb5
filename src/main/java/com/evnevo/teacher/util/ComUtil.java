/*
 * Holds the address-book URL and two picture folders in static strings, set when the class loads
 * and again by initPath, which also creates the folders. IMAGE_PATH is copied from ShareMediaUtil,
 * so its value depends on that class's own static setup.
 */
package com.evnevo.teacher.util;

import com.evnevo.teacher.Global;

import java.io.File;

/**
 * Address-book request and the folders of the contact pictures. Paths end in "/" because callers
 * append file names (user ids, MD5 names) to them.
 */
public class ComUtil {
	/**
	 * The address book (action=userlist). Callers append "&Session=..&Time=..&Hash=..&rows=N&page=1"
	 * and read the reply as JSUser.
	 */
	public static String USER_DATA_URL;
	/** User avatars, named by bare user id, and the cache folder of several avatar loaders. */
	public static String USER_PHOTO_PATH;
	/**
	 * The same folder as ShareMediaUtil.IMAGE_PATH: KKPassGrowFragment downloads a share picture to
	 * ShareMediaUtil.IMAGE_PATH + id and reads it back from ComUtil.IMAGE_PATH + id.
	 */
	public static String IMAGE_PATH;

	static {
		setPaths();
	}

	private static void setPaths() {
		USER_DATA_URL = Global.serverAddr + "action=userlist";
		USER_PHOTO_PATH = Global.getADDataPath() + "userphoto/";
		// Copies the string as it is at this moment; a later ShareMediaUtil.initPath that changes
		// its field leaves this one as it was until setPaths runs again here.
		IMAGE_PATH = ShareMediaUtil.IMAGE_PATH;
	}

	/**
	 * Computes the values again (the server address and external storage are settled by the time
	 * the main screen calls this) and creates the folders.
	 */
	public static void initPath() {
		setPaths();
		// Only the two folders; USER_DATA_URL is a request address, not a path.
		String[] paths = new String[] { USER_PHOTO_PATH, IMAGE_PATH };
		for (String path : paths) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
