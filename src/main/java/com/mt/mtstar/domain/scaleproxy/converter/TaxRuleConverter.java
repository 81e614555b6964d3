package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.TaxRule;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * TaxRule &lt;-&gt; TaxRule.
 */
public class TaxRuleConverter extends AbstractConverter<TaxRule, com.mt.mtstar.domain.scaleproxy.TaxRule> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TaxRule> convertToProxy(TaxRule entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.TaxRule record = new com.mt.mtstar.domain.scaleproxy.TaxRule();
		record.setID(toInt(entity.getTaxRuleNo()));
		if (has(fields, "taxRuleName")) {
			record.setName(entity.getTaxRuleName());
		}
		if (has(fields, "taxRate")) {
			record.setRate(entity.getTaxRate());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TaxRule> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TaxRule>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.TaxRule> getRecords(Data data) {
		return data.getTaxRule();
	}

	@Override
	protected TaxRule fromProxy(com.mt.mtstar.domain.scaleproxy.TaxRule record, int folderNo, Set<String> columns, List<Object> args) {
		TaxRule entity = new TaxRule();
		entity.setStoreNo(0);
		entity.setTaxRuleNo(record.getID());
		if (record.getName() != null) {
			entity.setTaxRuleName(record.getName());
			mark(columns, "taxRuleName");
		}
		if (record.getRate() != null) {
			entity.setTaxRate(record.getRate());
			mark(columns, "taxRate");
		}
		mark(columns, "taxRuleNo", "storeNo");
		return entity;
	}
}
