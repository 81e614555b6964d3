/*
 * Converts special prices both ways between the database entity and the scale record.
 * convertToProxy builds an outgoing record, getRecords picks the special-price list out of a
 * received Data document, and fromProxy turns each of those records into an entity. ID, PLU and
 * department are copied directly in both directions, while price and the two dates pass through
 * toRecord or fromRecord under their entity field names, with dates going through toText and
 * toDate.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.SpecialPrice;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * SpecialPrice &lt;-&gt; SpecialPrice.
 */
public class SpecialPriceConverter extends AbstractConverter<SpecialPrice, com.mt.mtstar.domain.scaleproxy.SpecialPrice> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.SpecialPrice> convertToProxy(SpecialPrice entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.SpecialPrice record = new com.mt.mtstar.domain.scaleproxy.SpecialPrice();
		// The key fields are set outside toRecord, so they are written whatever fields holds.
		record.setID(CheckUtils.checkInteger(entity.getSpecialPriceNo()));
		record.setPLU(entity.getPluNo());
		record.setDepartmentID(entity.getDeptNo());
		toRecord(fields, "specialUnitPrice", entity.getSpecialUnitPrice(), record::setPrice);
		toRecord(fields, "startDate", toText(entity.getStartDate()), record::setStartDate);
		toRecord(fields, "endDate", toText(entity.getEndDate()), record::setEndDate);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.SpecialPrice> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.SpecialPrice>(record);
		// The department number is put on the wrapper as well as on the record.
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
		// No store is read from the record, so every imported special price gets store number 0.
		entity.setStoreNo(0);
		entity.setSpecialPriceNo(record.getID());
		entity.setPluNo(CheckUtils.checkInteger(record.getPLU()));
		entity.setDeptNo(CheckUtils.checkInteger(record.getDepartmentID()));
		fromRecord(columns, "specialUnitPrice", record.getPrice(), entity::setSpecialUnitPrice);
		fromRecord(columns, "startDate", record.getStartDate(), v -> entity.setStartDate(toDate(v)));
		fromRecord(columns, "endDate", record.getEndDate(), v -> entity.setEndDate(toDate(v)));
		// Passes mark the columns that were set directly above rather than through fromRecord.
		mark(columns, "specialPriceNo", "pluNo", "deptNo", "storeNo");
		return entity;
	}
}
