/*
 * Converts store marks to and from the scale's branch-text records. The mark number maps to the
 * record ID and the mark text to its text through toRecord and fromRecord. Incoming records are
 * read from Data's branch-text list.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.StoreMark;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.BranchText;

/**
 * StoreMark &lt;-&gt; BranchText; the wrapper's scale type is the mark's list of scale types.
 */
public class StoreMarkConverter extends AbstractConverter<StoreMark, BranchText> {

	@Override
	public DataWrapperBean<BranchText> convertToProxy(StoreMark entity, Set<String> fields) {
		BranchText record = new BranchText();
		record.setID(CheckUtils.checkInteger(entity.getMarkNo()));
		toRecord(fields, "markText", entity.getMarkText(), record::setText);
		DataWrapperBean<BranchText> wrapper = new DataWrapperBean<BranchText>(record);
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<BranchText> getRecords(Data data) {
		return data.getBranchText();
	}

	@Override
	protected StoreMark fromProxy(BranchText record, int folderNo, Set<String> columns, List<Object> args) {
		StoreMark entity = new StoreMark();
		// The record supplies only ID and text here, so imported marks get store number 0.
		entity.setStoreNo(0);
		entity.setMarkNo(record.getID());
		fromRecord(columns, "markText", record.getText(), entity::setMarkText);
		// markNo and storeNo are set directly above rather than through fromRecord, and are passed
		// to mark.
		mark(columns, "markNo", "storeNo");
		return entity;
	}
}
