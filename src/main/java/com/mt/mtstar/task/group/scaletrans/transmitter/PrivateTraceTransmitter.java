/*
 * Sends private trace records to scales. PrivateTraceService supplies the rows in a fixed order,
 * PrivateTraceConverter turns each into a PrivateTraceInfo, and all are wrapped in one Data. No
 * deletion payloads are produced, and the data is marked as department-scoped but not
 * store-scoped.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.entity.PrivateTrace;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.PrivateTraceInfo;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PrivateTraceConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PrivateTraceService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivateTraceTransmitter extends
		AbstractGenericTransmitter<PrivateTrace, PrivateTraceInfo> implements Transmitter {
	private static final Logger logger = LoggerFactory
			.getLogger(PrivateTraceTransmitter.class);

	@Resource
	private PrivateTraceService privateTraceService;
	
	@Override
	protected Service<PrivateTrace, String> getDataService() {
		return privateTraceService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	@Override
	protected DataWrapperBean<PrivateTraceInfo> convert(PrivateTrace data, Set<String> fields){
		PrivateTraceConverter converter = new PrivateTraceConverter();
		return converter.convertToProxy(data, fields);
	}
	
	/**
	 * All converted records share a single Data root. An empty list gives an empty Data.
	 */
	@Override
	protected Data createData(List<PrivateTraceInfo> xmlDataList){
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getPrivateTraceInfo().addAll(xmlDataList);
		return d;
	}
	
	/**
	 * Ignores trans and currentContent and lists every record the filter matches. Records are
	 * ordered first by traceNo, then by shortCode, whose OrderByDto is built with the boolean flag
	 * set.
	 */
	@Override
	protected List<PrivateTrace> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		List<OrderByDto> orders = new ArrayList<OrderByDto>();
		orders.add(new OrderByDto("traceNo"));
		orders.add(new OrderByDto("shortCode", true));
		return getDataService().list(filter, orders);
	}
	
	/**
	 * Empty for every selection type, so deletions build no payload.
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	@Override
	protected boolean isDataUseDept() {
		return true;
	}
}
