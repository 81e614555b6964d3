/*
 * Maps markdown entities to scale markdown records, number as ID and name as Name, and back.
 * Unlike the markup converter, it sets no store number on entities read back, and it marks only
 * markDownNo directly; the name is left to fromRecord.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.MarkDown;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * MarkDown &lt;-&gt; MarkDown.
 */
public class MarkDownConverter extends AbstractConverter<MarkDown, com.mt.mtstar.domain.scaleproxy.MarkDown> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkDown> convertToProxy(MarkDown entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.MarkDown record = new com.mt.mtstar.domain.scaleproxy.MarkDown();
		// The markdown number passes through checkInteger and is copied on every call.
		record.setID(CheckUtils.checkInteger(entity.getMarkDownNo()));
		toRecord(fields, "markDownName", entity.getMarkDownName(), record::setName);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkDown>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.MarkDown> getRecords(Data data) {
		return data.getMarkDown();
	}

	@Override
	protected MarkDown fromProxy(com.mt.mtstar.domain.scaleproxy.MarkDown record, int folderNo, Set<String> columns, List<Object> args) {
		MarkDown entity = new MarkDown();
		// The record ID becomes the markdown number, so IDs round-trip unchanged in both
		// directions.
		entity.setMarkDownNo(record.getID());
		fromRecord(columns, "markDownName", record.getName(), entity::setMarkDownName);
		mark(columns, "markDownNo");
		return entity;
	}
}
