/*
 * Maps public trace entities to public trace info records and back. It carries the trace number,
 * plus short code, generation time, expiry date and description as optional fields. Unlike the
 * private trace converter it has no department, no national code flag and no wrapper tag. Records
 * read back get store number 0.
 */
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
		// The trace number is copied without checkInteger.
		record.setTraceInfoID(entity.getTraceNo());
		toRecord(fields, "shortCode", entity.getShortCode(), record::setShortCode);
		// The dates are turned into text by toText, and come back through toDate below.
		toRecord(fields, "generateDatetime", toText(entity.getGenerateDatetime()), record::setGenerateTime);
		toRecord(fields, "expiredDate", toText(entity.getExpiredDate()), record::setExpiredDate);
		toRecord(fields, "description", entity.getDescription(), record::setDescription);
		return new DataWrapperBean<PublicTraceInfo>(record);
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
		fromRecord(columns, "shortCode", record.getShortCode(), entity::setShortCode);
		// The date text from the record is parsed with toDate inside the setter lambda.
		fromRecord(columns, "generateDatetime", record.getGenerateTime(), v -> entity.setGenerateDatetime(toDate(v)));
		fromRecord(columns, "expiredDate", record.getExpiredDate(), v -> entity.setExpiredDate(toDate(v)));
		fromRecord(columns, "description", record.getDescription(), entity::setDescription);
		// Only trace number and store number are marked directly; the other columns go through
		// fromRecord.
		mark(columns, "traceNo", "storeNo");
		return entity;
	}
}
