package com.mt.mtstar.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** The pattern of date2String(Date); data versions are written and parsed back with it. */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	private DateUtils() {
	}

	public static String date2String(Date date) {
		return date2String(date, DEFAULT_PATTERN);
	}

	/**
	 * @return the formatted date, "" for null
	 */
	public static String date2String(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @throws ParseException when the text is empty or does not match the pattern
	 */
	public static Date string2Date(String text, String pattern) throws ParseException {
		if (text == null || text.trim().isEmpty()) {
			throw new ParseException("Empty date text", 0);
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format.parse(text.trim());
	}

	/**
	 * @return negative, 0 or positive as date is before, at or after otherDate (null is before any date)
	 */
	public static int compareDate(Date date, Date otherDate) {
		if (date == null || otherDate == null) {
			return date == otherDate ? 0 : (date == null ? -1 : 1);
		}
		return date.compareTo(otherDate);
	}
}
