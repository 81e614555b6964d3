/*
 * Gives the two task sources integer codes 1 and 2, returned boxed by value().
 */
package com.mt.mtstar.common.constant;

public enum TaskSourceEnum {

	MANNUAL_SCHEDULED(1),
	MANNUAL_IMMEDIATE(2);

	private final Integer value;

	private TaskSourceEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
