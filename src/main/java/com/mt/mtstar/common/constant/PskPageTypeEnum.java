/*
 * Defines the single preset key page type, with integer code 1.
 */
package com.mt.mtstar.common.constant;

public enum PskPageTypeEnum {

	PLU_SELF_SERVICE(1);

	private final Integer value;

	private PskPageTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
