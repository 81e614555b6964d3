package com.mt.mtstar.common.constant;

public enum OnOffEnum {

	OFF((short) 0),
	ON((short) 1);

	private final Short value;

	private OnOffEnum(short value) {
		this.value = value;
	}

	public Short value() {
		return value;
	}

	/**
	 * @return the message key of the constant whose value is the given one, null when none
	 */
	public static String getResouceName(Short value) {
		for (OnOffEnum e : values()) {
			if (e.value.equals(value)) {
				return "ui_enum_on_off_" + e.name().toLowerCase();
			}
		}
		return null;
	}
}
