/*
 * Codes the three task execution modes: appointed 1, repeated 2, immediate 3.
 */
package com.mt.mtstar.common.constant;

public enum TaskExecModeEnum {

	APPOINTED(1),
	REPEATED(2),
	IMMEDIATE(3);

	private final Integer value;

	private TaskExecModeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
