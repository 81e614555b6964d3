/*
 * Maps a barcode match entity to a scale record keyed by the barcode number and back, carrying
 * only the match format besides the key. Entries read back get store 0, and both barcodeNo and
 * storeNo are marked.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.BarcodeMatch;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * BarcodeMatch &lt;-&gt; BarcodeMatch.
 */
public class BarcodeMatchConverter extends AbstractConverter<BarcodeMatch, com.mt.mtstar.domain.scaleproxy.BarcodeMatch> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.BarcodeMatch> convertToProxy(BarcodeMatch entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.BarcodeMatch record = new com.mt.mtstar.domain.scaleproxy.BarcodeMatch();
		// The record's key is the barcode ID. It is set whatever the field set holds.
		record.setBarcodeID(CheckUtils.checkInteger(entity.getBarcodeNo()));
		toRecord(fields, "matchFormat", entity.getMatchFormat(), record::setMatchFormat);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.BarcodeMatch>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.BarcodeMatch> getRecords(Data data) {
		return data.getBarcodeMatch();
	}

	@Override
	protected BarcodeMatch fromProxy(com.mt.mtstar.domain.scaleproxy.BarcodeMatch record, int folderNo, Set<String> columns, List<Object> args) {
		BarcodeMatch entity = new BarcodeMatch();
		// The record has no store field, so 0 is written for every entry read back.
		entity.setStoreNo(0);
		entity.setBarcodeNo(record.getBarcodeID());
		fromRecord(columns, "matchFormat", record.getMatchFormat(), entity::setMatchFormat);
		mark(columns, "barcodeNo", "storeNo");
		return entity;
	}
}
