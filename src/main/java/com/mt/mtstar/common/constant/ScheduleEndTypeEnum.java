/*
 * Codes how a schedule ends: 1 after a count, 2 at a time.
 */
package com.mt.mtstar.common.constant;

public enum ScheduleEndTypeEnum {

	BY_COUNT(1),
	BY_TIME(2);

	private final Integer value;

	private ScheduleEndTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
