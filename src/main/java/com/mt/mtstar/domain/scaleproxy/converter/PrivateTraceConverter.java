/*
 * Maps private trace entities to private trace info records and back. Trace number and department
 * are always copied. Short code, national code flag, generation time, expiry date and description
 * go through the optional-field helpers. The flag is converted with toBoolean and toFlag, and
 * dates become text with toText and come back with toDate. The outgoing wrapper also carries the
 * department number, and records read back get store number 0.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.PrivateTrace;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PrivateTraceInfo;

/**
 * PrivateTrace &lt;-&gt; PrivateTraceInfo.
 */
public class PrivateTraceConverter extends AbstractConverter<PrivateTrace, PrivateTraceInfo> {

	@Override
	public DataWrapperBean<PrivateTraceInfo> convertToProxy(PrivateTrace entity, Set<String> fields) {
		PrivateTraceInfo record = new PrivateTraceInfo();
		record.setTraceInfoID(entity.getTraceNo());
		// The department number is copied as it is going out, and through checkInteger coming
		// back.
		record.setDepartmentID(entity.getDeptNo());
		toRecord(fields, "shortCode", entity.getShortCode(), record::setShortCode);
		// The entity's flag is turned into a boolean by toBoolean before it is set as
		// NationalCodeFlag; the reverse uses toFlag.
		toRecord(fields, "isNationalCode", toBoolean(entity.getIsNationalCode()), record::setNationalCodeFlag);
		// Dates are turned into text before reaching the record.
		toRecord(fields, "generateDatetime", toText(entity.getGenerateDatetime()), record::setGenerateTime);
		toRecord(fields, "expiredDate", toText(entity.getExpiredDate()), record::setExpiredDate);
		toRecord(fields, "description", entity.getDescription(), record::setDescription);
		DataWrapperBean<PrivateTraceInfo> wrapper = new DataWrapperBean<PrivateTraceInfo>(record);
		wrapper.setDeptNo(entity.getDeptNo());
		return wrapper;
	}

	@Override
	protected List<PrivateTraceInfo> getRecords(Data data) {
		return data.getPrivateTraceInfo();
	}

	@Override
	protected PrivateTrace fromProxy(PrivateTraceInfo record, int folderNo, Set<String> columns, List<Object> args) {
		PrivateTrace entity = new PrivateTrace();
		entity.setStoreNo(0);
		entity.setTraceNo(record.getTraceInfoID());
		entity.setDeptNo(CheckUtils.checkInteger(record.getDepartmentID()));
		fromRecord(columns, "shortCode", record.getShortCode(), entity::setShortCode);
		fromRecord(columns, "isNationalCode", toFlag(record.isNationalCodeFlag()), entity::setIsNationalCode);
		// The lambda parses text with toDate only if fromRecord calls it.
		fromRecord(columns, "generateDatetime", record.getGenerateTime(), v -> entity.setGenerateDatetime(toDate(v)));
		fromRecord(columns, "expiredDate", record.getExpiredDate(), v -> entity.setExpiredDate(toDate(v)));
		fromRecord(columns, "description", record.getDescription(), entity::setDescription);
		// Trace number, department and store are marked because they are set unconditionally
		// above.
		mark(columns, "traceNo", "deptNo", "storeNo");
		return entity;
	}
}
