/*
 * Defines the single scale selection mode, selecting by id, with code 1.
 */
package com.mt.mtstar.common.constant;

public enum ScaleSelectTypeEnum {

	BY_ID(1);

	private final Integer value;

	private ScaleSelectTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
