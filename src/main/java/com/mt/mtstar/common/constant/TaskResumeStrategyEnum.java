/*
 * Defines the only task resume strategy, discard, with integer code 1.
 */
package com.mt.mtstar.common.constant;

public enum TaskResumeStrategyEnum {

	DISCARD(1);

	private final Integer value;

	private TaskResumeStrategyEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
