/*
 * Converts trace lot chain entities to TraceDescription scale records and back. getRecords picks
 * the TraceDescription list out of a Data document, and fromProxy turns each record into an
 * entity. The trace number maps to TraceInfoID in both directions. Lot number and description go
 * through toRecord and fromRecord, which are given the requested fields or columns.
 */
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
		toRecord(fields, "lotNumber", entity.getLotNumber(), record::setLotNumber);
		toRecord(fields, "description", entity.getDescription(), record::setDescription);
		return new DataWrapperBean<TraceDescription>(record);
	}

	@Override
	protected List<TraceDescription> getRecords(Data data) {
		return data.getTraceDescription();
	}

	@Override
	protected TraceLotChain fromProxy(TraceDescription record, int folderNo, Set<String> columns, List<Object> args) {
		TraceLotChain entity = new TraceLotChain();
		// Rows read from scales always get store 0. Store number and traceNo are set directly
		// rather than through fromRecord, so mark lists both in columns beside the ones fromRecord
		// handles.
		entity.setStoreNo(0);
		entity.setTraceNo(record.getTraceInfoID());
		fromRecord(columns, "lotNumber", record.getLotNumber(), entity::setLotNumber);
		fromRecord(columns, "description", record.getDescription(), entity::setDescription);
		mark(columns, "traceNo", "storeNo");
		return entity;
	}
}
