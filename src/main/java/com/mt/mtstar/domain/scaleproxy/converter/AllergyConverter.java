/*
 * Maps an allergy entity to a scale allergy record and back: the number is the ID, plus the name
 * and the bold and italic flags. Going out, toBoolean turns the entity's flags into the record's
 * booleans. Coming back, toFlag turns them back. The wrapper carries only the record.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Allergy;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Allergy &lt;-&gt; Allergy.
 */
public class AllergyConverter extends AbstractConverter<Allergy, com.mt.mtstar.domain.scaleproxy.Allergy> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Allergy> convertToProxy(Allergy entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Allergy record = new com.mt.mtstar.domain.scaleproxy.Allergy();
		record.setID(CheckUtils.checkInteger(entity.getAllergyNo()));
		toRecord(fields, "allergyName", entity.getAllergyName(), record::setName);
		// Each flag is converted with toBoolean before it reaches toRecord, because the record
		// setters take booleans.
		toRecord(fields, "boldFlag", toBoolean(entity.getBoldFlag()), record::setBoldFlag);
		toRecord(fields, "italicFlag", toBoolean(entity.getItalicFlag()), record::setItalicFlag);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Allergy>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Allergy> getRecords(Data data) {
		return data.getAllergy();
	}

	@Override
	protected Allergy fromProxy(com.mt.mtstar.domain.scaleproxy.Allergy record, int folderNo, Set<String> columns, List<Object> args) {
		Allergy entity = new Allergy();
		entity.setAllergyNo(record.getID());
		fromRecord(columns, "allergyName", record.getName(), entity::setAllergyName);
		// The record's booleans go through toFlag, the reverse of the toBoolean step in
		// convertToProxy.
		fromRecord(columns, "boldFlag", toFlag(record.isBoldFlag()), entity::setBoldFlag);
		fromRecord(columns, "italicFlag", toFlag(record.isItalicFlag()), entity::setItalicFlag);
		// Only the number is set outside fromRecord, so it is the only column marked here.
		mark(columns, "allergyNo");
		return entity;
	}
}
