package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.MarkDown;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * MarkDown &lt;-&gt; MarkDown.
 */
public class MarkDownConverter extends AbstractConverter<MarkDown, com.mt.mtstar.domain.scaleproxy.MarkDown> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkDown> convertToProxy(MarkDown entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.MarkDown record = new com.mt.mtstar.domain.scaleproxy.MarkDown();
		record.setID(toInt(entity.getMarkDownNo()));
		if (has(fields, "markDownName")) {
			record.setName(entity.getMarkDownName());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkDown> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkDown>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.MarkDown> getRecords(Data data) {
		return data.getMarkDown();
	}

	@Override
	protected MarkDown fromProxy(com.mt.mtstar.domain.scaleproxy.MarkDown record, int folderNo, Set<String> columns, List<Object> args) {
		MarkDown entity = new MarkDown();
		entity.setMarkDownNo(record.getID());
		if (record.getName() != null) {
			entity.setMarkDownName(record.getName());
			mark(columns, "markDownName");
		}
		mark(columns, "markDownNo");
		return entity;
	}
}
