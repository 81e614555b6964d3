/*
 * Maps national-code-to-PLU links to item national code records and back. The department number
 * goes both into the record's DepartmentID and onto the wrapper as its dept number. No
 * optional-field helpers are used, so each conversion copies every field. Reading back, the store
 * is fixed at 0 and all four columns are marked.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.NationalCodePlu;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemNationalCode;

/**
 * NationalCodePlu &lt;-&gt; ItemNationalCode.
 */
public class NationalCodePluConverter extends AbstractConverter<NationalCodePlu, ItemNationalCode> {

	@Override
	public DataWrapperBean<ItemNationalCode> convertToProxy(NationalCodePlu entity, Set<String> fields) {
		ItemNationalCode record = new ItemNationalCode();
		record.setNationalCode(entity.getNationalCode());
		// PLU goes through checkInteger, while the department number is copied as it is.
		record.setPLU(CheckUtils.checkInteger(entity.getPluNo()));
		record.setDepartmentID(entity.getDeptNo());
		DataWrapperBean<ItemNationalCode> wrapper = new DataWrapperBean<ItemNationalCode>(record);
		// The department number is also set on the wrapper, next to the copy in the record.
		wrapper.setDeptNo(entity.getDeptNo());
		return wrapper;
	}

	@Override
	protected List<ItemNationalCode> getRecords(Data data) {
		return data.getItemNationalCode();
	}

	@Override
	protected NationalCodePlu fromProxy(ItemNationalCode record, int folderNo, Set<String> columns, List<Object> args) {
		NationalCodePlu entity = new NationalCodePlu();
		entity.setStoreNo(0);
		entity.setNationalCode(record.getNationalCode());
		entity.setPluNo(record.getPLU());
		// In reverse the department ID goes through checkInteger and the PLU is copied as it is.
		entity.setDeptNo(CheckUtils.checkInteger(record.getDepartmentID()));
		mark(columns, "nationalCode", "pluNo", "deptNo", "storeNo");
		return entity;
	}
}
