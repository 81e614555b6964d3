/*
 * Assigns the four label format kinds integer codes 1 to 4, returned boxed by value().
 */
package com.mt.mtstar.common.constant;

public enum GeneralLabelFormatTypeEnum {

	SERVICE_WEIGHT(1),
	SERVICE_COUNT(2),
	PREPACK_WEIGHT(3),
	PREPACK_COUNT(4);

	private final Integer value;

	private GeneralLabelFormatTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
