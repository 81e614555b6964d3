package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.NutritionInformation;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * NutritionInformation &lt;-&gt; NutritionInformation.
 */
public class NutritionInformationConverter extends AbstractConverter<NutritionInformation, com.mt.mtstar.domain.scaleproxy.NutritionInformation> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.NutritionInformation> convertToProxy(NutritionInformation entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.NutritionInformation record = new com.mt.mtstar.domain.scaleproxy.NutritionInformation();
		record.setID(toInt(entity.getNutritionNo()));
		if (has(fields, "nutritionName")) {
			record.setName(entity.getNutritionName());
		}
		if (has(fields, "nutritionContent")) {
			record.setText(entity.getNutritionContent());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.NutritionInformation> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.NutritionInformation>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.NutritionInformation> getRecords(Data data) {
		return data.getNutritionInformation();
	}

	@Override
	protected NutritionInformation fromProxy(com.mt.mtstar.domain.scaleproxy.NutritionInformation record, int folderNo, Set<String> columns, List<Object> args) {
		NutritionInformation entity = new NutritionInformation();
		entity.setStoreNo(0);
		entity.setNutritionNo(record.getID());
		if (record.getName() != null) {
			entity.setNutritionName(record.getName());
			mark(columns, "nutritionName");
		}
		if (record.getText() != null) {
			entity.setNutritionContent(record.getText());
			mark(columns, "nutritionContent");
		}
		mark(columns, "nutritionNo", "storeNo");
		return entity;
	}
}
