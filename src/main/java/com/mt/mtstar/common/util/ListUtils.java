package com.mt.mtstar.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	private ListUtils() {
	}

	/**
	 * Splits a list into consecutive lists of at most size elements (the last may be shorter).
	 */
	public static <T> List<List<T>> partition(List<T> list, int size) {
		List<List<T>> result = new ArrayList<List<T>>();
		if (list == null || list.isEmpty()) {
			return result;
		}
		if (size <= 0) {
			throw new IllegalArgumentException("size must be positive: " + size);
		}
		for (int i = 0; i < list.size(); i += size) {
			result.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return result;
	}
}
