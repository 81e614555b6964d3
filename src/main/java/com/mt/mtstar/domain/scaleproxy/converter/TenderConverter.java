package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.Tender;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Tender &lt;-&gt; Tender.
 */
public class TenderConverter extends AbstractConverter<Tender, com.mt.mtstar.domain.scaleproxy.Tender> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tender> convertToProxy(Tender entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Tender record = new com.mt.mtstar.domain.scaleproxy.Tender();
		record.setID(toInt(entity.getTenderNo()));
		if (has(fields, "tenderName")) {
			record.setName(entity.getTenderName());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tender> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tender>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Tender> getRecords(Data data) {
		return data.getTender();
	}

	@Override
	protected Tender fromProxy(com.mt.mtstar.domain.scaleproxy.Tender record, int folderNo, Set<String> columns, List<Object> args) {
		Tender entity = new Tender();
		entity.setStoreNo(0);
		entity.setTenderNo(record.getID());
		if (record.getName() != null) {
			entity.setTenderName(record.getName());
			mark(columns, "tenderName");
		}
		mark(columns, "tenderNo", "storeNo");
		return entity;
	}
}
