/*
 * Maps a fast tender entity to a scale fast tender record and back, carrying only the number as
 * the ID and the name. Fast tenders read back get store 0, and the number and store columns are
 * marked as set.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.FastTender;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * FastTender &lt;-&gt; FastTender.
 */
public class FastTenderConverter extends AbstractConverter<FastTender, com.mt.mtstar.domain.scaleproxy.FastTender> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.FastTender> convertToProxy(FastTender entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.FastTender record = new com.mt.mtstar.domain.scaleproxy.FastTender();
		// The ID is written regardless of the field set. Only the name depends on it.
		record.setID(CheckUtils.checkInteger(entity.getFastTenderNo()));
		toRecord(fields, "fastTenderName", entity.getFastTenderName(), record::setName);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.FastTender>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.FastTender> getRecords(Data data) {
		return data.getFastTender();
	}

	@Override
	protected FastTender fromProxy(com.mt.mtstar.domain.scaleproxy.FastTender record, int folderNo, Set<String> columns, List<Object> args) {
		FastTender entity = new FastTender();
		// The record carries no store, so 0 is written for every fast tender read back.
		entity.setStoreNo(0);
		entity.setFastTenderNo(record.getID());
		fromRecord(columns, "fastTenderName", record.getName(), entity::setFastTenderName);
		// Both columns are set outside fromRecord, so they are marked by hand.
		mark(columns, "fastTenderNo", "storeNo");
		return entity;
	}
}
