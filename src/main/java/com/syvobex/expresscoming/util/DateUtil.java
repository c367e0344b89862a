/*
 * Date helpers that build a fresh SimpleDateFormat on every call, using the default locale and
 * time zone, so no formatter is shared between threads. Formatting returns "" for a null date, and
 * parsing returns null for text that does not match.
 */
package com.syvobex.expresscoming.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/** "yyyy-MM-dd HH:mm:ss", the form parseDate reads back. */
	public static String DateFormat(Date date) {
		return DateFormat(date, FULL);
	}

	/** A null date gives "". */
	public static String DateFormat(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Day string "yyyy-MM-dd"; compares as a lower bound with stored "yyyy-MM-dd HH:mm:ss". */
	public static String DateFormatShort(Date date) {
		return DateFormat(date, "yyyy-MM-dd");
	}

	/** "MM-dd HH:mm" */
	public static String getShortDateTime(Date date) {
		return DateFormat(date, "MM-dd HH:mm");
	}

	/** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match. */
	public static Date parseDate(String s) {
		try {
			return new SimpleDateFormat(FULL).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Calendar carries the addition across month and year ends, and a negative count moves
	 * backwards.
	 */
	public static Date dateAddDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** Seconds as "mm:ss", e.g. 135 -> "02:15". */
	public static String getFormatTime(int seconds) {
		// Minutes are not capped at 59: 3725 seconds gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
