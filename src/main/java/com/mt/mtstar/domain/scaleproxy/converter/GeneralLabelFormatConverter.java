/*
 * Maps general label format entities to scale records and back. On the way out the label type
 * becomes the record's Type and the format content passes through toRecord, keyed by its entity
 * column name. The wrapper is tagged with the entity's scale type list. On the way back each
 * record comes from Data's general label format list and is rebuilt into an entity with label type
 * and content, but no scale type.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.GeneralLabelFormat;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * GeneralLabelFormat &lt;-&gt; GeneralLabelFormat (Type = the label type). The label number is the scale's: the
 * transmitter sets it per scale. The wrapper's scale type is the format's list of scale types.
 */
public class GeneralLabelFormatConverter
		extends AbstractConverter<GeneralLabelFormat, com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> convertToProxy(GeneralLabelFormat entity,
			Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat record = new com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat();
		// Label type is copied on every call, whatever the fields set holds.
		record.setType(entity.getLabelType());
		toRecord(fields, "formatContent", entity.getFormatContent(), record::setContent);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat>(record);
		// The scale type list goes on the wrapper, not on the record, and is passed through
		// checkString first.
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> getRecords(Data data) {
		return data.getGeneralLabelFormat();
	}

	@Override
	protected GeneralLabelFormat fromProxy(com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat record, int folderNo,
			Set<String> columns, List<Object> args) {
		GeneralLabelFormat entity = new GeneralLabelFormat();
		entity.setLabelType(record.getType());
		// labelType is marked here because it is set unconditionally above, while formatContent is
		// handed to fromRecord with its own column name.
		mark(columns, "labelType");
		fromRecord(columns, "formatContent", record.getContent(), entity::setFormatContent);
		return entity;
	}
}
