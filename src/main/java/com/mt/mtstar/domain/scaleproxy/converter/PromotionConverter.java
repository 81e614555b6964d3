package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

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
		record.setID(toInt(entity.getPromotionNo()));
		if (has(fields, "promotionName")) {
			record.setName(entity.getPromotionName());
		}
		if (has(fields, "startDate")) {
			record.setStartDate(toText(entity.getStartDate()));
		}
		if (has(fields, "endDate")) {
			record.setEndDate(toText(entity.getEndDate()));
		}
		DataWrapperBean<PromotionRule> wrapper = new DataWrapperBean<PromotionRule>(record);
		return wrapper;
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
		if (record.getName() != null) {
			entity.setPromotionName(record.getName());
			mark(columns, "promotionName");
		}
		if (record.getStartDate() != null) {
			entity.setStartDate(toDate(record.getStartDate()));
			mark(columns, "startDate");
		}
		if (record.getEndDate() != null) {
			entity.setEndDate(toDate(record.getEndDate()));
			mark(columns, "endDate");
		}
		mark(columns, "promotionNo", "storeNo");
		return entity;
	}
}
