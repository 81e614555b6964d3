/*
 * Codes the two pricing methods as integers: by weight is 0, by quantity 1.
 */
package com.mt.mtstar.common.constant;

public enum PriceMethodEnum {

	BY_WEIGHT(0),
	BY_QUNANTITY(1);

	private final Integer value;

	private PriceMethodEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
