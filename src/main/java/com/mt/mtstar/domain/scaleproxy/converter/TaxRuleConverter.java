/*
 * Converts tax rules both ways between entity and scale record. The tax rule number maps to the
 * record ID, while name and rate go through toRecord outgoing and fromRecord incoming under their
 * entity field names. Incoming records are read from Data's tax-rule list.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.TaxRule;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * TaxRule &lt;-&gt; TaxRule.
 */
public class TaxRuleConverter extends AbstractConverter<TaxRule, com.mt.mtstar.domain.scaleproxy.TaxRule> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TaxRule> convertToProxy(TaxRule entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.TaxRule record = new com.mt.mtstar.domain.scaleproxy.TaxRule();
		record.setID(CheckUtils.checkInteger(entity.getTaxRuleNo()));
		toRecord(fields, "taxRuleName", entity.getTaxRuleName(), record::setName);
		toRecord(fields, "taxRate", entity.getTaxRate(), record::setRate);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TaxRule>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.TaxRule> getRecords(Data data) {
		return data.getTaxRule();
	}

	@Override
	protected TaxRule fromProxy(com.mt.mtstar.domain.scaleproxy.TaxRule record, int folderNo, Set<String> columns, List<Object> args) {
		TaxRule entity = new TaxRule();
		// The record carries no store here, so every imported tax rule gets store number 0.
		entity.setStoreNo(0);
		entity.setTaxRuleNo(record.getID());
		fromRecord(columns, "taxRuleName", record.getName(), entity::setTaxRuleName);
		fromRecord(columns, "taxRate", record.getRate(), entity::setTaxRate);
		// taxRuleNo and storeNo were set directly above, not through fromRecord.
		mark(columns, "taxRuleNo", "storeNo");
		return entity;
	}
}
