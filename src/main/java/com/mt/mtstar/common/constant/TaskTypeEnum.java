package com.mt.mtstar.common.constant;

public enum TaskTypeEnum {

	GROUP_TASK("GROUP_TASK"),
	GROUP_TASK_EXECUTE("GROUP_TASK_EXECUTE"),
	SCALEKEY_STATUS_CHECK("SCALEKEY_STATUS_CHECK"),
	SCALE_TRANSMISSION("SCALE_TRANSMISSION");

	private final String value;

	private TaskTypeEnum(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
