/*
 * Converts tenders both ways between entity and scale record. The tender number maps to the record
 * ID and the tender name to the record name through toRecord and fromRecord. Incoming records are
 * read from Data's tender list.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Tender;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Tender &lt;-&gt; Tender.
 */
public class TenderConverter extends AbstractConverter<Tender, com.mt.mtstar.domain.scaleproxy.Tender> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tender> convertToProxy(Tender entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Tender record = new com.mt.mtstar.domain.scaleproxy.Tender();
		record.setID(CheckUtils.checkInteger(entity.getTenderNo()));
		toRecord(fields, "tenderName", entity.getTenderName(), record::setName);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tender>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Tender> getRecords(Data data) {
		return data.getTender();
	}

	@Override
	protected Tender fromProxy(com.mt.mtstar.domain.scaleproxy.Tender record, int folderNo, Set<String> columns, List<Object> args) {
		Tender entity = new Tender();
		// No store is read from the record, so imported tenders get store number 0.
		entity.setStoreNo(0);
		entity.setTenderNo(record.getID());
		fromRecord(columns, "tenderName", record.getName(), entity::setTenderName);
		// tenderNo and storeNo were set directly above rather than through fromRecord.
		mark(columns, "tenderNo", "storeNo");
		return entity;
	}
}
