/*
 * Maps market entities to scale market records, number as ID and name as Name, and back. The
 * outgoing wrapper carries the market's scale type list after checkString. Reading back sets only
 * the market number and name, with no store number and no scale type.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Market;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Market &lt;-&gt; Market; the wrapper's scale type is the market's list of scale types.
 */
public class MarketConverter extends AbstractConverter<Market, com.mt.mtstar.domain.scaleproxy.Market> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Market> convertToProxy(Market entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Market record = new com.mt.mtstar.domain.scaleproxy.Market();
		record.setID(CheckUtils.checkInteger(entity.getMarketNo()));
		toRecord(fields, "marketName", entity.getMarketName(), record::setName);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Market> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Market>(record);
		// The scale type list goes on the wrapper only; the record holds just ID and name.
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Market> getRecords(Data data) {
		return data.getMarket();
	}

	@Override
	protected Market fromProxy(com.mt.mtstar.domain.scaleproxy.Market record, int folderNo, Set<String> columns, List<Object> args) {
		Market entity = new Market();
		// Only marketNo is marked here; the name column is left to fromRecord.
		entity.setMarketNo(record.getID());
		fromRecord(columns, "marketName", record.getName(), entity::setMarketName);
		mark(columns, "marketNo");
		return entity;
	}
}
