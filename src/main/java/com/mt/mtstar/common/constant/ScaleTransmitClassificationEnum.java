/*
 * Names the two scale transmission classifications; value() texts equal the constant names but are
 * stored apart from them.
 */
package com.mt.mtstar.common.constant;

public enum ScaleTransmitClassificationEnum {

	CLASSIFY_IN_GROUP("CLASSIFY_IN_GROUP"),
	CLASSIFY_IN_DEPT("CLASSIFY_IN_DEPT");

	private final String value;

	private ScaleTransmitClassificationEnum(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
