package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.MarkUp;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * MarkUp &lt;-&gt; MarkUp.
 */
public class MarkUpConverter extends AbstractConverter<MarkUp, com.mt.mtstar.domain.scaleproxy.MarkUp> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkUp> convertToProxy(MarkUp entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.MarkUp record = new com.mt.mtstar.domain.scaleproxy.MarkUp();
		record.setID(toInt(entity.getMarkUpNo()));
		if (has(fields, "markUpName")) {
			record.setName(entity.getMarkUpName());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkUp> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkUp>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.MarkUp> getRecords(Data data) {
		return data.getMarkUp();
	}

	@Override
	protected MarkUp fromProxy(com.mt.mtstar.domain.scaleproxy.MarkUp record, int folderNo, Set<String> columns, List<Object> args) {
		MarkUp entity = new MarkUp();
		entity.setStoreNo(0);
		entity.setMarkUpNo(record.getID());
		if (record.getName() != null) {
			entity.setMarkUpName(record.getName());
			mark(columns, "markUpName");
		}
		mark(columns, "markUpNo", "storeNo");
		return entity;
	}
}
