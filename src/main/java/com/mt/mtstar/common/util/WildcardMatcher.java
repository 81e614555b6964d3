package com.mt.mtstar.common.util;

public class WildcardMatcher {

	private WildcardMatcher() {
	}

	/**
	 * @return true when the whole name matches the pattern, where * stands for any text and ? for one character
	 *         (case sensitive)
	 */
	public static boolean match(String name, String pattern) {
		if (name == null || pattern == null) {
			return false;
		}
		int n = 0;
		int p = 0;
		int starP = -1;
		int starN = 0;
		while (n < name.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == name.charAt(n))) {
				n++;
				p++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				starP = p++;
				starN = n;
			} else if (starP >= 0) {
				p = starP + 1;
				n = ++starN;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}
}
