package com.mt.mtstar.common.util;

public class CompareUtils {

	private CompareUtils() {
	}

	/**
	 * Compares dotted version numbers ("1.00.0013.01") part by part as numbers; a missing part counts as 0,
	 * a null or empty version is older than any other.
	 *
	 * @return true when version is newer than otherVersion
	 */
	public static boolean isVersionNewer(String version, String otherVersion) {
		String[] parts = split(version);
		String[] otherParts = split(otherVersion);
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			long part = i < parts.length ? toNumber(parts[i]) : 0L;
			long otherPart = i < otherParts.length ? toNumber(otherParts[i]) : 0L;
			if (part != otherPart) {
				return part > otherPart;
			}
		}
		return false;
	}

	private static String[] split(String version) {
		if (version == null || version.trim().isEmpty()) {
			return new String[0];
		}
		return version.trim().split("\\.");
	}

	private static long toNumber(String part) {
		String digits = part.replaceAll("\\D", "");
		if (digits.isEmpty()) {
			return 0L;
		}
		return Long.parseLong(digits);
	}
}
