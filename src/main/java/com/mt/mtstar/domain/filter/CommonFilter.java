package com.mt.mtstar.domain.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mt.mtstar.domain.business.FilterFieldInfoDto;

/**
 * AND-combined list of field criteria. Field names are entity property paths (e.g. "task.id").
 */
public class CommonFilter extends DataFilter {

	private List<FilterFieldInfoDto> filterFieldList = new ArrayList<FilterFieldInfoDto>();

	/** field = value; the value type code is taken from the value's class. */
	public CommonFilter addExact(String fieldName, Object value) {
		this.filterFieldList.add(FilterFieldInfoDto.buildValueField(fieldName,
				FilterFieldInfoDto.getValueTypeOf(value), value, FilterFieldInfoDto.MATCH_EXACT));
		return this;
	}

	/** field IN (values) */
	public CommonFilter addWithin(String fieldName, Collection<?> values) {
		this.filterFieldList.add(FilterFieldInfoDto.buildWithinField(fieldName, values));
		return this;
	}

	/** field IN (values) */
	public CommonFilter addWithin(String fieldName, Object[] values) {
		this.filterFieldList.add(FilterFieldInfoDto.buildWithinField(fieldName, values));
		return this;
	}

	/** from <= field <= to; a null bound leaves that side open. */
	public CommonFilter addRange(String fieldName, int valueType, Object from, Object to) {
		this.filterFieldList.add(FilterFieldInfoDto.buildRangeField(fieldName, valueType, from, to));
		return this;
	}

	/** The live list: changes to it change the filter. */
	public List<FilterFieldInfoDto> getFilterFieldList() {
		return this.filterFieldList;
	}

	public void setFilterFieldList(List<FilterFieldInfoDto> filterFieldList) {
		this.filterFieldList = filterFieldList;
	}
}
