package com.mt.mtstar.common.util;

public class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * @return true on Java 7 or later (java.nio.file watch services are available)
	 */
	public static boolean isJDK_7() {
		String version = System.getProperty("java.specification.version", "");
		if (version.startsWith("1.")) {
			version = version.substring(2);
		}
		try {
			return Integer.parseInt(version) >= 7;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
