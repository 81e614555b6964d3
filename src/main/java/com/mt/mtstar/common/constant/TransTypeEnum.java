package com.mt.mtstar.common.constant;

public enum TransTypeEnum {

	SEND(1),
	DELETE(2),
	RETRIEVE(3);

	private final Integer value;

	private TransTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}

	/**
	 * @return the message key of the constant whose value is the given one, null when none
	 */
	public static String getResouceName(Integer value) {
		for (TransTypeEnum e : values()) {
			if (e.value.equals(value)) {
				return "ui_enum_trans_type_" + e.name().toLowerCase();
			}
		}
		return null;
	}
}
