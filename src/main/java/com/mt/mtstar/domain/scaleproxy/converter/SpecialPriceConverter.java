package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.SpecialPrice;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * SpecialPrice &lt;-&gt; SpecialPrice.
 */
public class SpecialPriceConverter extends AbstractConverter<SpecialPrice, com.mt.mtstar.domain.scaleproxy.SpecialPrice> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.SpecialPrice> convertToProxy(SpecialPrice entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.SpecialPrice record = new com.mt.mtstar.domain.scaleproxy.SpecialPrice();
		record.setID(toInt(entity.getSpecialPriceNo()));
		record.setPLU(entity.getPluNo());
		record.setDepartmentID(entity.getDeptNo());
		if (has(fields, "specialUnitPrice")) {
			record.setPrice(entity.getSpecialUnitPrice());
		}
		if (has(fields, "startDate")) {
			record.setStartDate(toText(entity.getStartDate()));
		}
		if (has(fields, "endDate")) {
			record.setEndDate(toText(entity.getEndDate()));
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.SpecialPrice> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.SpecialPrice>(record);
		wrapper.setDeptNo(entity.getDeptNo());
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.SpecialPrice> getRecords(Data data) {
		return data.getSpecialPrice();
	}

	@Override
	protected SpecialPrice fromProxy(com.mt.mtstar.domain.scaleproxy.SpecialPrice record, int folderNo, Set<String> columns, List<Object> args) {
		SpecialPrice entity = new SpecialPrice();
		entity.setStoreNo(0);
		entity.setSpecialPriceNo(record.getID());
		entity.setPluNo(record.getPLU() != null ? record.getPLU() : 0);
		entity.setDeptNo(record.getDepartmentID() != null ? record.getDepartmentID() : 0);
		if (record.getPrice() != null) {
			entity.setSpecialUnitPrice(record.getPrice());
			mark(columns, "specialUnitPrice");
		}
		if (record.getStartDate() != null) {
			entity.setStartDate(toDate(record.getStartDate()));
			mark(columns, "startDate");
		}
		if (record.getEndDate() != null) {
			entity.setEndDate(toDate(record.getEndDate()));
			mark(columns, "endDate");
		}
		mark(columns, "specialPriceNo", "pluNo", "deptNo", "storeNo");
		return entity;
	}
}
