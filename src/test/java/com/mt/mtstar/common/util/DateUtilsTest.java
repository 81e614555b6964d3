/*
 * Checks DateUtils against itself. A date written with the default pattern reads back equal under
 * the millisecond pattern. Null or out-of-range text fails with ParseException, and a null date
 * writes as an empty string.
 */
package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

	@Test
	void defaultPatternRoundTripKeepsMilliseconds() throws ParseException {
		// The 123 milliseconds make the round trip fail if the default pattern lost them.
		Date now = new Date(1700000000123L);
		String text = DateUtils.date2String(now);
		assertEquals(now, DateUtils.string2Date(text, "yyyy-MM-dd HH:mm:ss.SSS"));
		assertEquals(0, DateUtils.compareDate(now, DateUtils.string2Date(text, "yyyy-MM-dd HH:mm:ss.SSS")));
	}

	@Test
	void emptyOrInvalidTextIsAParseException() {
		assertThrows(ParseException.class, () -> DateUtils.string2Date(null, "yyyy-MM-dd"));
		// Month 13 and day 45 are rejected rather than rolled over into a later date.
		assertThrows(ParseException.class, () -> DateUtils.string2Date("2024-13-45", "yyyy-MM-dd"));
		assertEquals("", DateUtils.date2String(null));
	}
}
