/*
 * Gives each data selection mode a fixed integer code from 1 to 5, read by value().
 */
package com.mt.mtstar.common.constant;

public enum DataSelectTypeEnum {

	ALL(1),
	BY_ID(2),
	BY_NATURAL_ID(3),
	BY_RANGE(4),
	BY_VERSION(5);

	private final Integer value;

	private DataSelectTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
