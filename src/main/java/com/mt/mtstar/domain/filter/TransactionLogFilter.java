package com.mt.mtstar.domain.filter;

/**
 * Transaction log criteria; priceChanged (null = not asked) selects the logs whose unit price was changed.
 */
public class TransactionLogFilter extends CommonFilter {

	private Boolean priceChanged;

	public Boolean getPriceChanged() {
		return priceChanged;
	}

	public void setPriceChanged(Boolean priceChanged) {
		this.priceChanged = priceChanged;
	}
}
