/*
 * Maps heading/foot entities to scale records and back: the heading/foot number becomes the record
 * ID and the text goes through the optional-field helper keyed "headingFootText". The outgoing
 * wrapper carries the entity's scale type list. Records read back get store number 0 and their ID
 * as number, with no scale type.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.HeadingFoot;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * HeadingFoot &lt;-&gt; HeadingFoot; the wrapper's scale type is the record's list of scale types.
 */
public class HeadingFootConverter extends AbstractConverter<HeadingFoot, com.mt.mtstar.domain.scaleproxy.HeadingFoot> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.HeadingFoot> convertToProxy(HeadingFoot entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.HeadingFoot record = new com.mt.mtstar.domain.scaleproxy.HeadingFoot();
		// The number passes through checkInteger before it becomes the record ID.
		record.setID(CheckUtils.checkInteger(entity.getHeadingFootNo()));
		toRecord(fields, "headingFootText", entity.getHeadingFootText(), record::setText);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.HeadingFoot> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.HeadingFoot>(record);
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.HeadingFoot> getRecords(Data data) {
		return data.getHeadingFoot();
	}

	@Override
	protected HeadingFoot fromProxy(com.mt.mtstar.domain.scaleproxy.HeadingFoot record, int folderNo, Set<String> columns, List<Object> args) {
		HeadingFoot entity = new HeadingFoot();
		// Store number is fixed at 0 for each record read back, and it is marked below together
		// with the number.
		entity.setStoreNo(0);
		entity.setHeadingFootNo(record.getID());
		fromRecord(columns, "headingFootText", record.getText(), entity::setHeadingFootText);
		mark(columns, "headingFootNo", "storeNo");
		return entity;
	}
}
