package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.Tare;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Tare &lt;-&gt; Tare.
 */
public class TareConverter extends AbstractConverter<Tare, com.mt.mtstar.domain.scaleproxy.Tare> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tare> convertToProxy(Tare entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Tare record = new com.mt.mtstar.domain.scaleproxy.Tare();
		record.setID(toInt(entity.getTareNo()));
		if (has(fields, "tareName")) {
			record.setName(entity.getTareName());
		}
		if (has(fields, "tareValue")) {
			record.setValue(entity.getTareValue());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tare> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tare>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Tare> getRecords(Data data) {
		return data.getTare();
	}

	@Override
	protected Tare fromProxy(com.mt.mtstar.domain.scaleproxy.Tare record, int folderNo, Set<String> columns, List<Object> args) {
		Tare entity = new Tare();
		entity.setStoreNo(0);
		entity.setTareNo(record.getID());
		if (record.getName() != null) {
			entity.setTareName(record.getName());
			mark(columns, "tareName");
		}
		if (record.getValue() != null) {
			entity.setTareValue(record.getValue());
			mark(columns, "tareValue");
		}
		mark(columns, "tareNo", "storeNo");
		return entity;
	}
}
