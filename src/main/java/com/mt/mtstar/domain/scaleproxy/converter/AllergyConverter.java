package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.Allergy;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Allergy &lt;-&gt; Allergy.
 */
public class AllergyConverter extends AbstractConverter<Allergy, com.mt.mtstar.domain.scaleproxy.Allergy> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Allergy> convertToProxy(Allergy entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Allergy record = new com.mt.mtstar.domain.scaleproxy.Allergy();
		record.setID(toInt(entity.getAllergyNo()));
		if (has(fields, "allergyName")) {
			record.setName(entity.getAllergyName());
		}
		if (has(fields, "boldFlag")) {
			record.setBoldFlag(toBoolean(entity.getBoldFlag()));
		}
		if (has(fields, "italicFlag")) {
			record.setItalicFlag(toBoolean(entity.getItalicFlag()));
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Allergy> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Allergy>(record);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Allergy> getRecords(Data data) {
		return data.getAllergy();
	}

	@Override
	protected Allergy fromProxy(com.mt.mtstar.domain.scaleproxy.Allergy record, int folderNo, Set<String> columns, List<Object> args) {
		Allergy entity = new Allergy();
		entity.setAllergyNo(record.getID());
		if (record.getName() != null) {
			entity.setAllergyName(record.getName());
			mark(columns, "allergyName");
		}
		if (record.isBoldFlag() != null) {
			entity.setBoldFlag(toFlag(record.isBoldFlag()));
			mark(columns, "boldFlag");
		}
		if (record.isItalicFlag() != null) {
			entity.setItalicFlag(toFlag(record.isItalicFlag()));
			mark(columns, "italicFlag");
		}
		mark(columns, "allergyNo");
		return entity;
	}
}
