/*
 * Codes five transaction log kinds 1 to 5: two detail kinds, then three subtotal kinds.
 */
package com.mt.mtstar.common.constant;

public enum TransactionLogTypeEnum {

	DETAILS(1),
	DETAILS_VAT(2),
	SUBTOTAL(3),
	SUBTOTAL_VAT(4),
	SUBTOTAL_PAYMENT(5);

	private final Integer value;

	private TransactionLogTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}
}
