package com.mt.mtstar.common.constant;

public enum TaskTriggerTypeEnum {

	ONCE(1),
	FILE_CHANGE(2),
	/** by the task's cron expression or repeat interval */
	PERIODIC(3);

	private final Integer value;

	private TaskTriggerTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
