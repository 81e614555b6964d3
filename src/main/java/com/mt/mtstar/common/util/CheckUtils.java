package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.OnOffEnum;

/**
 * Null-safe conversions.
 */
public class CheckUtils {

	private CheckUtils() {
	}

	public static int checkInteger(Integer value) {
		return value == null ? 0 : value.intValue();
	}

	public static double checkDouble(Double value) {
		return value == null ? 0d : value.doubleValue();
	}

	public static String checkString(String value) {
		return value == null ? "" : value;
	}

	public static String checkObjectToString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * @return the text of the value, or defaultValue when the value is null or blank
	 */
	public static String checkObjectToString(Object value, String defaultValue) {
		if (value == null || value.toString().trim().isEmpty()) {
			return defaultValue;
		}
		return value.toString();
	}

	/**
	 * @return true for OnOffEnum.ON, false for any other value, defaultValue for null
	 */
	public static boolean checkShortToBoolean(Short value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		return OnOffEnum.ON.value().equals(value);
	}

	/**
	 * @return the integer the text holds, 0 when it is empty or not an integer
	 */
	public static Integer checkStringToInteger(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
