package com.mt.mtstar.common.constant;

public enum ScaleOnlineStatusEnum {

	OFFLINE(0),
	ONLINE(1),
	NOT_SCALE(2);

	private final Integer value;

	private ScaleOnlineStatusEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}

	/**
	 * @return the message key of the constant whose value is the given one, null when none
	 */
	public static String getResouceName(Integer value) {
		for (ScaleOnlineStatusEnum e : values()) {
			if (e.value.equals(value)) {
				return "ui_enum_scale_online_status_" + e.name().toLowerCase();
			}
		}
		return null;
	}
}
