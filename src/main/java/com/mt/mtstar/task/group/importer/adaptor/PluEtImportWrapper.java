/*
 * Pairs one Item with its ExtraText so the Vanguard adaptors can key, stamp and output both
 * records of a converted row together.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.Item;

public class PluEtImportWrapper {

	private Item item;
	private ExtraText extraText;
	
	public Item getItem() {
		return item;
	}
	public void setItem(Item item) {
		this.item = item;
	}
	public ExtraText getExtraText() {
		return extraText;
	}
	public void setExtraText(ExtraText extraText) {
		this.extraText = extraText;
	}
}
