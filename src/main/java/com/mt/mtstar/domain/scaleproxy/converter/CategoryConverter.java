/*
 * Maps a category entity to a scale category record and back. The category number is the ID and is
 * also put on the wrapper's categoryNo. Categories read back get store 0.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.Category;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Category &lt;-&gt; Category.
 */
public class CategoryConverter extends AbstractConverter<Category, com.mt.mtstar.domain.scaleproxy.Category> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Category> convertToProxy(Category entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Category record = new com.mt.mtstar.domain.scaleproxy.Category();
		// Unlike the other converters here, the number is passed through without
		// CheckUtils.checkInteger.
		record.setID(entity.getCategoryNo());
		toRecord(fields, "categoryName", entity.getCategoryName(), record::setName);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Category> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Category>(record);
		// The wrapper carries the category number alongside the record.
		wrapper.setCategoryNo(entity.getCategoryNo());
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Category> getRecords(Data data) {
		return data.getCategory();
	}

	@Override
	protected Category fromProxy(com.mt.mtstar.domain.scaleproxy.Category record, int folderNo, Set<String> columns, List<Object> args) {
		Category entity = new Category();
		// The record has no store, so every category read back gets store 0.
		entity.setStoreNo(0);
		entity.setCategoryNo(record.getID());
		fromRecord(columns, "categoryName", record.getName(), entity::setCategoryName);
		// Number and store are set directly, so both are marked.
		mark(columns, "categoryNo", "storeNo");
		return entity;
	}
}
