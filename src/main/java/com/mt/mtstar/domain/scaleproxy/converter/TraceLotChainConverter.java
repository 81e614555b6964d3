package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.TraceLotChain;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.TraceDescription;

/**
 * TraceLotChain &lt;-&gt; TraceDescription.
 */
public class TraceLotChainConverter extends AbstractConverter<TraceLotChain, TraceDescription> {

	@Override
	public DataWrapperBean<TraceDescription> convertToProxy(TraceLotChain entity, Set<String> fields) {
		TraceDescription record = new TraceDescription();
		record.setTraceInfoID(entity.getTraceNo());
		if (has(fields, "lotNumber")) {
			record.setLotNumber(entity.getLotNumber());
		}
		if (has(fields, "description")) {
			record.setDescription(entity.getDescription());
		}
		DataWrapperBean<TraceDescription> wrapper = new DataWrapperBean<TraceDescription>(record);
		return wrapper;
	}

	@Override
	protected List<TraceDescription> getRecords(Data data) {
		return data.getTraceDescription();
	}

	@Override
	protected TraceLotChain fromProxy(TraceDescription record, int folderNo, Set<String> columns, List<Object> args) {
		TraceLotChain entity = new TraceLotChain();
		entity.setStoreNo(0);
		entity.setTraceNo(record.getTraceInfoID());
		if (record.getLotNumber() != null) {
			entity.setLotNumber(record.getLotNumber());
			mark(columns, "lotNumber");
		}
		if (record.getDescription() != null) {
			entity.setDescription(record.getDescription());
			mark(columns, "description");
		}
		mark(columns, "traceNo", "storeNo");
		return entity;
	}
}
