/*
 * Converts tares both ways between entity and scale record. The tare number maps to the record ID,
 * while name and value pass through toRecord or fromRecord under their entity field names.
 * Incoming records are read from Data's tare list.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Tare;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Tare &lt;-&gt; Tare.
 */
public class TareConverter extends AbstractConverter<Tare, com.mt.mtstar.domain.scaleproxy.Tare> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tare> convertToProxy(Tare entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Tare record = new com.mt.mtstar.domain.scaleproxy.Tare();
		record.setID(CheckUtils.checkInteger(entity.getTareNo()));
		toRecord(fields, "tareName", entity.getTareName(), record::setName);
		toRecord(fields, "tareValue", entity.getTareValue(), record::setValue);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tare>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Tare> getRecords(Data data) {
		return data.getTare();
	}

	@Override
	protected Tare fromProxy(com.mt.mtstar.domain.scaleproxy.Tare record, int folderNo, Set<String> columns, List<Object> args) {
		Tare entity = new Tare();
		// No store is taken from the record, so imported tares get store number 0.
		entity.setStoreNo(0);
		entity.setTareNo(record.getID());
		fromRecord(columns, "tareName", record.getName(), entity::setTareName);
		fromRecord(columns, "tareValue", record.getValue(), entity::setTareValue);
		// tareNo and storeNo bypass fromRecord, so they are the columns handed to mark.
		mark(columns, "tareNo", "storeNo");
		return entity;
	}
}
