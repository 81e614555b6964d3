/*
 * Reads TransactionLog rows. listProjection selects the requested plain fields through the
 * inherited query with the filter, orders and page, then maps each result row back to the field
 * names; appendFilter adds a priceChanged condition to the inherited filter conditions.
 */
package com.mt.mtstar.service.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.metadata.ClassMetadata;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.entity.TransactionLog;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.TransactionLogFilter;
import com.mt.mtstar.service.AbstractService;

@Component
public class TransactionLogService extends AbstractService<TransactionLog> {

	/**
	 * Reads the given fields of one page of logs.
	 * 
	 * @return one map per log from field name to value; a name that is no plain property of the log maps to null
	 */
	@Transactional(readOnly = true)
	public List<Map<String, Object>> listProjection(List<String> fieldNames, TransactionLogFilter filter,
			List<OrderByDto> orders, PageCtrlDto page) {
		ClassMetadata metadata = getPersister().getClassMetadata();
		List<String> properties = Arrays.asList(metadata.getPropertyNames());
		List<String> selected = new ArrayList<String>();
		StringBuilder select = new StringBuilder();
		for (String field : fieldNames) {
			// Only the id, or a mapped property that is not an association, is selected, so each
			// selected value is a single scalar column.
			boolean plain = "id".equals(field) || (properties.contains(field)
					&& !metadata.getPropertyType(field).isAssociationType());
			// A repeated field is selected once; its place in selected is its index in each result
			// row.
			if (plain && !selected.contains(field)) {
				select.append(select.length() > 0 ? ", " : "").append(ALIAS).append(".").append(field);
				selected.add(field);
			}
		}
		// When no plain field is requested, e.id is selected so the select list is never empty;
		// every field then maps to null.
		if (selected.isEmpty()) {
			select.append(ALIAS).append(".id");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object result : query(select.toString(), filter, orders, page)) {
			// A single selected column comes back as a bare value, not an array. Example: fields
			// [id, x, id], with x not a plain property, select only e.id, and each row is
			// {id=value, x=null}.
			Object[] values = result instanceof Object[] ? (Object[]) result : new Object[] { result };
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String field : fieldNames) {
				int index = selected.indexOf(field);
				row.put(field, index < 0 ? null : values[index]);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A transaction log filter's priceChanged selects the logs whose price change flag is (or is not) on.
	 */
	@Override
	protected void appendFilter(DataFilter filter, StringBuilder where, Map<String, Object> params) {
		super.appendFilter(filter, where, params);
		if (filter instanceof TransactionLogFilter && ((TransactionLogFilter) filter).getPriceChanged() != null) {
			if (((TransactionLogFilter) filter).getPriceChanged()) {
				and(where, ALIAS + ".detailsPriceChangeFlag = :priceChanged");
			} else {
				// Off also matches a null flag, which <> alone would leave out.
				and(where, "(" + ALIAS + ".detailsPriceChangeFlag is null or " + ALIAS
						+ ".detailsPriceChangeFlag <> :priceChanged)");
			}
			params.put("priceChanged", OnOffEnum.ON.value());
		}
	}
}
