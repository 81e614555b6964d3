/*
 * Maps markup entities to scale markup records, number as ID and name as Name, and back. Entities
 * read back get store number 0, and both the markup number and store number are marked as set.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.MarkUp;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * MarkUp &lt;-&gt; MarkUp.
 */
public class MarkUpConverter extends AbstractConverter<MarkUp, com.mt.mtstar.domain.scaleproxy.MarkUp> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkUp> convertToProxy(MarkUp entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.MarkUp record = new com.mt.mtstar.domain.scaleproxy.MarkUp();
		// The markup number goes through checkInteger; the name is copied only through toRecord
		// with key "markUpName".
		record.setID(CheckUtils.checkInteger(entity.getMarkUpNo()));
		toRecord(fields, "markUpName", entity.getMarkUpName(), record::setName);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkUp>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.MarkUp> getRecords(Data data) {
		return data.getMarkUp();
	}

	@Override
	protected MarkUp fromProxy(com.mt.mtstar.domain.scaleproxy.MarkUp record, int folderNo, Set<String> columns, List<Object> args) {
		MarkUp entity = new MarkUp();
		// The store is fixed at 0 because the record has no store field, and it is marked together
		// with the number below.
		entity.setStoreNo(0);
		entity.setMarkUpNo(record.getID());
		fromRecord(columns, "markUpName", record.getName(), entity::setMarkUpName);
		mark(columns, "markUpNo", "storeNo");
		return entity;
	}
}
