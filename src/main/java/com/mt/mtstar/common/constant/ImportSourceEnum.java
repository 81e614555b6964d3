/*
 * Names the two import sources; each value() text is the same as its constant's name.
 */
package com.mt.mtstar.common.constant;

public enum ImportSourceEnum {

	CUSTOMER_DATA("CUSTOMER_DATA"),
	USB("USB");

	private final String value;

	private ImportSourceEnum(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
