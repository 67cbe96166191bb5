/*
 * Sums file sizes under folders recursively, formats a byte count in binary units, and empties
 * folders while keeping them, for the settings page's cache row.
 */
package com.evnevo.teacher.util;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size of the cache folders, for the "清除缓存" row of the settings page.
 */
public class KK_DateCleanManager {

	/**
	 * Bytes of all files under the folder, recursively; 0 for a missing folder (or null, as
	 * getExternalCacheDir() can give).
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles gives null for a plain file or an unreadable folder; a plain file counts
			// its own length.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * A byte count as text: "512B", "1.20KB", "3.45MB", "1.02GB".
	 */
	public static String getFormatSize(double size) {
		if (size < 1024) {
			return (long) size + "B";
		}
		String[] units = new String[] { "KB", "MB", "GB", "TB" };
		// Example: 3,617,587 bytes gives 3532.8 KB, one more division gives 3.45 MB, and the loop
		// stops at MB.
		double value = size / 1024;
		int unit = 0;
		// Stops at TB, so a size beyond 1024 TB shows as more than 1024TB instead of running past
		// the array.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// toPlainString keeps the scale of 2, so 1.2 shows as "1.20"; HALF_UP rounds 3.455 up to
		// 3.46.
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
	}

	/**
	 * Deletes every file under the folders, recursively, and keeps the folders themselves; a null or
	 * missing folder is skipped.
	 */
	public static void deleteFolderFiles(File... folders) {
		for (File folder : folders) {
			File[] files = folder == null ? null : folder.listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				if (f.isDirectory()) {
					// The subfolder is emptied first because File.delete does nothing to a
					// non-empty folder; the emptied subfolder is then deleted, and only the
					// folders passed in remain.
					deleteFolderFiles(f);
				}
				f.delete();
			}
		}
	}
}
