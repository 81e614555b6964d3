package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CompareUtilsTest {

	@Test
	void comparesVersionsPartByPartAsNumbers() {
		assertTrue(CompareUtils.isVersionNewer("1.00.0013.01", "1.00.0013"));
		assertTrue(CompareUtils.isVersionNewer("1.00.0100", "1.00.0013"));
		assertTrue(CompareUtils.isVersionNewer("2.0", "1.99.9999"));
		assertTrue(CompareUtils.isVersionNewer("1.0", null));
		assertFalse(CompareUtils.isVersionNewer("1.00.0013", "1.00.0013.01"));
		assertFalse(CompareUtils.isVersionNewer("1.00.0013", "1.00.0013"));
		assertFalse(CompareUtils.isVersionNewer("1.00.0013.00", "1.00.0013"));
		assertFalse(CompareUtils.isVersionNewer("", "1.0"));
	}
}
