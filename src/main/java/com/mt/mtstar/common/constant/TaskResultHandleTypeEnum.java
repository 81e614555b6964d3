/*
 * Defines the only task result handling type, file, with code 1.
 */
package com.mt.mtstar.common.constant;

public enum TaskResultHandleTypeEnum {

	FILE(1);

	private final Integer value;

	private TaskResultHandleTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
