/*
 * Defines the only trace sort rule, FIFO, with integer code 1.
 */
package com.mt.mtstar.common.constant;

public enum TraceSortRulesEnum {

	FIFO(1);

	private final Integer value;

	private TraceSortRulesEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
