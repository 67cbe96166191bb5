/*
 * Formats dates and parses them strictly, with a new SimpleDateFormat per call in the device's
 * default locale and time zone.
 */
package com.evnevo.teacher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text in the patterns the app uses ("yyyy-MM-dd", "yyyy-MM", "yyyyMMddHHmmss",
 * "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日").
 */
public class DateUtils {

	public static String format(Date date, String pattern) {
		// A fresh formatter on each call, since SimpleDateFormat keeps mutable state and is not
		// thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Throws on text that is not a date in the pattern (strict: "2015-13-40" is refused too).
	 * MediaDAO relies on this to skip rows with a bad date.
	 */
	public static Date parse(String date, String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Non-lenient: with lenient parsing "2015-13-40" would roll over into a later date instead
		// of throwing.
		sdf.setLenient(false);
		return sdf.parse(date);
	}

	/**
	 * A day date, "yyyy-MM-dd".
	 */
	public static Date parse(String date) throws ParseException {
		return parse(date, "yyyy-MM-dd");
	}
}
