/*
 * Maps promotions to promotion rule records, number as ID and name, start date and end date as
 * optional fields, and back. Dates become text with toText going out and are parsed with toDate
 * coming back. Records read back get store number 0, and both promotion number and store number
 * are marked.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Promotion;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PromotionRule;

/**
 * Promotion &lt;-&gt; PromotionRule.
 */
public class PromotionConverter extends AbstractConverter<Promotion, PromotionRule> {

	@Override
	public DataWrapperBean<PromotionRule> convertToProxy(Promotion entity, Set<String> fields) {
		PromotionRule record = new PromotionRule();
		// The promotion number goes through checkInteger and is always set.
		record.setID(CheckUtils.checkInteger(entity.getPromotionNo()));
		toRecord(fields, "promotionName", entity.getPromotionName(), record::setName);
		// The start and end dates are turned into text by toText before toRecord sets them.
		toRecord(fields, "startDate", toText(entity.getStartDate()), record::setStartDate);
		toRecord(fields, "endDate", toText(entity.getEndDate()), record::setEndDate);
		return new DataWrapperBean<PromotionRule>(record);
	}

	@Override
	protected List<PromotionRule> getRecords(Data data) {
		return data.getPromotionRule();
	}

	@Override
	protected Promotion fromProxy(PromotionRule record, int folderNo, Set<String> columns, List<Object> args) {
		Promotion entity = new Promotion();
		entity.setStoreNo(0);
		entity.setPromotionNo(record.getID());
		fromRecord(columns, "promotionName", record.getName(), entity::setPromotionName);
		// The date text is parsed inside the lambda, so toDate runs only when fromRecord calls the
		// setter.
		fromRecord(columns, "startDate", record.getStartDate(), v -> entity.setStartDate(toDate(v)));
		fromRecord(columns, "endDate", record.getEndDate(), v -> entity.setEndDate(toDate(v)));
		mark(columns, "promotionNo", "storeNo");
		return entity;
	}
}
