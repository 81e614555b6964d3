/*
 * Codes eight calendar time ranges from 1 to 8; value() returns a primitive int, so compare with
 * ==.
 */
package com.mt.mtstar.common.constant;

public enum TimeRangeEnum {

	TODAY(1),
	YESTODAY(2),
	THIS_WEEK(3),
	LAST_WEEK(4),
	THIS_MONTH(5),
	LAST_MONTH(6),
	THIS_YEAR(7),
	LAST_YEAR(8);

	private final int value;

	private TimeRangeEnum(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
