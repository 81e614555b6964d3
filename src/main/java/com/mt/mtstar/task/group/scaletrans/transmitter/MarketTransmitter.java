/*
 * Supplies the hooks an abstract generic transmitter needs to send market records to scales. The
 * market service is the data source, and a converter turns each entity into a scale-proxy wrapper
 * restricted to the requested fields. The converted items are packed into one Data object. No
 * records are reported for deletion. Scale-type matching is turned on, so a converted record goes
 * to a scale only when the wrapper's scale types contain that scale's resolved type.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Market;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.MarketConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.MarketService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketTransmitter extends AbstractGenericTransmitter<Market, com.mt.mtstar.domain.scaleproxy.Market>
		implements Transmitter {
	private static final Logger logger = LoggerFactory.getLogger(MarketTransmitter.class);

	@Resource
	private MarketService marketService;

	@Override
	protected Service<Market, String> getDataService() {
		return marketService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Market> convert(Market data, Set<String> fields) {
		MarketConverter converter = new MarketConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.Market> xmlDataList) {
		ObjectFactory objectFactory = new ObjectFactory();
		Data data = objectFactory.createData();
		data.getMarket().addAll(xmlDataList);

		return data;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// The map is always empty, so no deletions are produced whatever selection type or content
		// is passed.
		return new HashMap<>();
	}

	@Override
	protected com.mt.mtstar.domain.scaleproxy.Market matchScaleType(
			Scale s,
			DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Market> wrapper) {
		// The type starts as the scale's subtype id, and the two checks below replace it with the
		// main type id when that is "bPro" or "bPlus". For example, a scale whose type is bPlus is
		// matched as "bPlus" whatever its subtype.
		String scaleType = s.getSubType().getId();
		if(s.getScaleType().getId().equals("bPro")){
			scaleType = "bPro";
		}
		if(s.getScaleType().getId().equals("bPlus")){
			scaleType = "bPlus";
		}
		if (wrapper.getScaleType().contains(scaleType)) {
			return wrapper.getData();
		}
		// A null result means this record is not sent to this scale.
		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
}
