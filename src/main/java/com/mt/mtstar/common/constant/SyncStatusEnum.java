/*
 * Holds the only sync status, unsynchronized, as the Short code 0.
 */
package com.mt.mtstar.common.constant;

public enum SyncStatusEnum {

	UNSYNCHRONIZED((short) 0);

	private final Short value;

	private SyncStatusEnum(short value) {
		this.value = value;
	}

	public Short value() {
		return value;
	}
}
