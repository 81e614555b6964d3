package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.PublicTrace;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PublicTraceInfo;

/**
 * PublicTrace &lt;-&gt; PublicTraceInfo.
 */
public class PublicTraceConverter extends AbstractConverter<PublicTrace, PublicTraceInfo> {

	@Override
	public DataWrapperBean<PublicTraceInfo> convertToProxy(PublicTrace entity, Set<String> fields) {
		PublicTraceInfo record = new PublicTraceInfo();
		record.setTraceInfoID(entity.getTraceNo());
		if (has(fields, "shortCode")) {
			record.setShortCode(entity.getShortCode());
		}
		if (has(fields, "generateDatetime")) {
			record.setGenerateTime(toText(entity.getGenerateDatetime()));
		}
		if (has(fields, "expiredDate")) {
			record.setExpiredDate(toText(entity.getExpiredDate()));
		}
		if (has(fields, "description")) {
			record.setDescription(entity.getDescription());
		}
		DataWrapperBean<PublicTraceInfo> wrapper = new DataWrapperBean<PublicTraceInfo>(record);
		return wrapper;
	}

	@Override
	protected List<PublicTraceInfo> getRecords(Data data) {
		return data.getPublicTraceInfo();
	}

	@Override
	protected PublicTrace fromProxy(PublicTraceInfo record, int folderNo, Set<String> columns, List<Object> args) {
		PublicTrace entity = new PublicTrace();
		entity.setStoreNo(0);
		entity.setTraceNo(record.getTraceInfoID());
		if (record.getShortCode() != null) {
			entity.setShortCode(record.getShortCode());
			mark(columns, "shortCode");
		}
		if (record.getGenerateTime() != null) {
			entity.setGenerateDatetime(toDate(record.getGenerateTime()));
			mark(columns, "generateDatetime");
		}
		if (record.getExpiredDate() != null) {
			entity.setExpiredDate(toDate(record.getExpiredDate()));
			mark(columns, "expiredDate");
		}
		if (record.getDescription() != null) {
			entity.setDescription(record.getDescription());
			mark(columns, "description");
		}
		mark(columns, "traceNo", "storeNo");
		return entity;
	}
}
