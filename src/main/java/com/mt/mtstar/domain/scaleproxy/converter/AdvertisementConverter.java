/*
 * Maps an advertisement entity to a scale advertisement record and back. convertToProxy always
 * sets the ID, passes the name and data file with the field set to toRecord, and tags the wrapper
 * with the entity's scale type text. fromProxy fills a new entity from one record the same way
 * through fromRecord and marks the number column. getRecords picks the advertisement list out of a
 * Data block.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Advertisement;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Advertisement &lt;-&gt; Advertisement; the wrapper's scale type is the advertisement's list of scale types.
 */
public class AdvertisementConverter extends AbstractConverter<Advertisement, com.mt.mtstar.domain.scaleproxy.Advertisement> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Advertisement> convertToProxy(Advertisement entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Advertisement record = new com.mt.mtstar.domain.scaleproxy.Advertisement();
		// The ID is written regardless of the field set, unlike the name and data file.
		record.setID(CheckUtils.checkInteger(entity.getAdvertisementNo()));
		toRecord(fields, "advertisementName", entity.getAdvertisementName(), record::setName);
		toRecord(fields, "fileName", entity.getFileName(), record::setDataFile);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Advertisement> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Advertisement>(record);
		// The scale type text goes through CheckUtils.checkString before it is set on the wrapper.
		// No department, group or category is set.
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Advertisement> getRecords(Data data) {
		return data.getAdvertisement();
	}

	@Override
	protected Advertisement fromProxy(com.mt.mtstar.domain.scaleproxy.Advertisement record, int folderNo, Set<String> columns, List<Object> args) {
		Advertisement entity = new Advertisement();
		entity.setAdvertisementNo(record.getID());
		fromRecord(columns, "advertisementName", record.getName(), entity::setAdvertisementName);
		fromRecord(columns, "fileName", record.getDataFile(), entity::setFileName);
		// The number is set directly rather than through fromRecord, so it is marked by hand.
		mark(columns, "advertisementNo");
		return entity;
	}
}
