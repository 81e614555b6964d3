/*
 * Maps label entities to label format records by label number and name, and back. Records read
 * back get store number 0, and both label number and store number are marked.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Label;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.LabelFormat;

/**
 * Label &lt;-&gt; LabelFormat.
 */
public class LabelConverter extends AbstractConverter<Label, LabelFormat> {

	@Override
	public DataWrapperBean<LabelFormat> convertToProxy(Label entity, Set<String> fields) {
		LabelFormat record = new LabelFormat();
		// The label number goes through checkInteger and is set on every call; only the name
		// depends on fields.
		record.setLabelNo(CheckUtils.checkInteger(entity.getLabelNo()));
		toRecord(fields, "labelName", entity.getLabelName(), record::setName);
		return new DataWrapperBean<LabelFormat>(record);
	}

	@Override
	protected List<LabelFormat> getRecords(Data data) {
		return data.getLabelFormat();
	}

	@Override
	protected Label fromProxy(LabelFormat record, int folderNo, Set<String> columns, List<Object> args) {
		Label entity = new Label();
		// The record carries no store, so every entity read back is put in store 0.
		entity.setStoreNo(0);
		entity.setLabelNo(record.getLabelNo());
		fromRecord(columns, "labelName", record.getName(), entity::setLabelName);
		mark(columns, "labelNo", "storeNo");
		return entity;
	}
}
