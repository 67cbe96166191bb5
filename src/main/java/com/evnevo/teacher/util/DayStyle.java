/*
 * Maps header columns to Calendar weekday numbers and those numbers to one-character Chinese
 * names.
 */
package com.evnevo.teacher.util;

import java.util.Calendar;

/**
 * Weekdays of the attendance calendar's columns.
 */
public class DayStyle {
	// Indexed by Calendar.SUNDAY (1) .. Calendar.SATURDAY (7); index 0 is unused.
	private static final String[] WEEKDAY_NAMES = new String[] { "", "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * The weekday (Calendar.SUNDAY..SATURDAY) of header column 0..6 when the week starts on
	 * firstDayOfWeek: column 0 of a Monday week is Calendar.MONDAY, column 6 Calendar.SUNDAY.
	 */
	public static int getWeekDay(int column, int firstDayOfWeek) {
		int weekDay = firstDayOfWeek + column;
		if (weekDay > Calendar.SATURDAY) {
			// Wraps past Saturday: firstDayOfWeek MONDAY (2) and column 6 give 8, minus 7 gives 1,
			// Calendar.SUNDAY.
			weekDay -= 7;
		}
		return weekDay;
	}

	/**
	 * The short Chinese name of a weekday: Calendar.MONDAY gives "一".
	 */
	public static String getWeekDayName(int weekDay) {
		// A weekDay outside 0..7 throws ArrayIndexOutOfBoundsException.
		return WEEKDAY_NAMES[weekDay];
	}
}
