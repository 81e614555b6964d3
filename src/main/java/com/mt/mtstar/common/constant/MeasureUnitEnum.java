/*
 * Holds the two measure unit codes, each value() equal to its constant name.
 */
package com.mt.mtstar.common.constant;

public enum MeasureUnitEnum {

	KGM("KGM"),
	PCS("PCS");

	private final String value;

	private MeasureUnitEnum(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
