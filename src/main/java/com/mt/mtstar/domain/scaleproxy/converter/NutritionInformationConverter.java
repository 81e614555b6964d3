/*
 * Maps nutrition information entities to scale records and back. The number becomes the ID, the
 * name becomes Name and the content becomes Text. Name and content go through the optional-field
 * helpers, keyed by their entity column names. Records read back get store number 0; only the
 * number and store columns are marked directly.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.NutritionInformation;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * NutritionInformation &lt;-&gt; NutritionInformation.
 */
public class NutritionInformationConverter extends AbstractConverter<NutritionInformation, com.mt.mtstar.domain.scaleproxy.NutritionInformation> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.NutritionInformation> convertToProxy(NutritionInformation entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.NutritionInformation record = new com.mt.mtstar.domain.scaleproxy.NutritionInformation();
		// The nutrition number passes through checkInteger and is set on every call.
		record.setID(CheckUtils.checkInteger(entity.getNutritionNo()));
		toRecord(fields, "nutritionName", entity.getNutritionName(), record::setName);
		// Content is stored in the record's Text, and is read back from getText below.
		toRecord(fields, "nutritionContent", entity.getNutritionContent(), record::setText);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.NutritionInformation>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.NutritionInformation> getRecords(Data data) {
		return data.getNutritionInformation();
	}

	@Override
	protected NutritionInformation fromProxy(com.mt.mtstar.domain.scaleproxy.NutritionInformation record, int folderNo, Set<String> columns, List<Object> args) {
		NutritionInformation entity = new NutritionInformation();
		// The store is fixed at 0 and marked with the nutrition number.
		entity.setStoreNo(0);
		entity.setNutritionNo(record.getID());
		fromRecord(columns, "nutritionName", record.getName(), entity::setNutritionName);
		fromRecord(columns, "nutritionContent", record.getText(), entity::setNutritionContent);
		mark(columns, "nutritionNo", "storeNo");
		return entity;
	}
}
