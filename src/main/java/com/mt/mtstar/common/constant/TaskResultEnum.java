package com.mt.mtstar.common.constant;

public enum TaskResultEnum {

	SUCCESSFUL(1),
	FAILED(2),
	PARTIAL_SUCCESSFUL(3);

	private final Integer value;

	private TaskResultEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}

	public String resourceName() {
		return "ui_enum_task_result_" + name().toLowerCase();
	}

	/**
	 * @return the message key of the result whose value is the given one, null when none
	 */
	public static String getResouceName(Integer value) {
		for (TaskResultEnum e : values()) {
			if (e.value.equals(value)) {
				return e.resourceName();
			}
		}
		return null;
	}
}
