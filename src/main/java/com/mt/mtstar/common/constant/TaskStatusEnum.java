/*
 * Codes task states: ready 1, in progress 2, retry 3, finished 4.
 */
package com.mt.mtstar.common.constant;

public enum TaskStatusEnum {

	READY(1),
	IN_PROGRESS(2),
	RETRY(3),
	FINISHED(4);

	private final Integer value;

	private TaskStatusEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
