package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.Label;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.LabelFormat;

/**
 * Label &lt;-&gt; LabelFormat.
 */
public class LabelConverter extends AbstractConverter<Label, LabelFormat> {

	@Override
	public DataWrapperBean<LabelFormat> convertToProxy(Label entity, Set<String> fields) {
		LabelFormat record = new LabelFormat();
		record.setLabelNo(toInt(entity.getLabelNo()));
		if (has(fields, "labelName")) {
			record.setName(entity.getLabelName());
		}
		DataWrapperBean<LabelFormat> wrapper = new DataWrapperBean<LabelFormat>(record);
		return wrapper;
	}

	@Override
	protected List<LabelFormat> getRecords(Data data) {
		return data.getLabelFormat();
	}

	@Override
	protected Label fromProxy(LabelFormat record, int folderNo, Set<String> columns, List<Object> args) {
		Label entity = new Label();
		entity.setStoreNo(0);
		entity.setLabelNo(record.getLabelNo());
		if (record.getName() != null) {
			entity.setLabelName(record.getName());
			mark(columns, "labelName");
		}
		mark(columns, "labelNo", "storeNo");
		return entity;
	}
}
