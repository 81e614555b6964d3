package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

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
		record.setDepartmentID(entity.getDeptNo());
		if (has(fields, "shortCode")) {
			record.setShortCode(entity.getShortCode());
		}
		if (has(fields, "isNationalCode")) {
			record.setNationalCodeFlag(toBoolean(entity.getIsNationalCode()));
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
		entity.setDeptNo(record.getDepartmentID() != null ? record.getDepartmentID() : 0);
		if (record.getShortCode() != null) {
			entity.setShortCode(record.getShortCode());
			mark(columns, "shortCode");
		}
		if (record.isNationalCodeFlag() != null) {
			entity.setIsNationalCode(toFlag(record.isNationalCodeFlag()));
			mark(columns, "isNationalCode");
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
		mark(columns, "traceNo", "deptNo", "storeNo");
		return entity;
	}
}
