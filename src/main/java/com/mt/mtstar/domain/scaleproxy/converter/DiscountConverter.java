/*
 * Maps a discount entity to a scale discount record and back, carrying only the number as the ID
 * and the name. Discounts read back get store 0, and the number and store columns are marked as
 * set.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Discount;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Discount &lt;-&gt; Discount.
 */
public class DiscountConverter extends AbstractConverter<Discount, com.mt.mtstar.domain.scaleproxy.Discount> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Discount> convertToProxy(Discount entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Discount record = new com.mt.mtstar.domain.scaleproxy.Discount();
		// The ID is written regardless of the field set. Only the name depends on it.
		record.setID(CheckUtils.checkInteger(entity.getDiscountNo()));
		toRecord(fields, "discountName", entity.getDiscountName(), record::setName);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Discount>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Discount> getRecords(Data data) {
		return data.getDiscount();
	}

	@Override
	protected Discount fromProxy(com.mt.mtstar.domain.scaleproxy.Discount record, int folderNo, Set<String> columns, List<Object> args) {
		Discount entity = new Discount();
		// The record carries no store, so 0 is written for every discount read back.
		entity.setStoreNo(0);
		entity.setDiscountNo(record.getID());
		fromRecord(columns, "discountName", record.getName(), entity::setDiscountName);
		// Both columns are set outside fromRecord, so they are marked here.
		mark(columns, "discountNo", "storeNo");
		return entity;
	}
}
