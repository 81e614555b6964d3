/*
 * Defines the single preset key type, PLU, with integer code 1.
 */
package com.mt.mtstar.common.constant;

public enum PskKeyTypeEnum {

	PLU(1);

	private final Integer value;

	private PskKeyTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
