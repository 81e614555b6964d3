/*
 * Sends public trace records to scales, keeping the base transmitter's own selection of records to
 * send. PublicTraceService supplies the entities, PublicTraceConverter turns each into a
 * PublicTraceInfo, and all are wrapped in a single Data. No deletion payloads are produced.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.PublicTrace;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.PublicTraceInfo;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PublicTraceConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PublicTraceService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicTraceTransmitter extends
		AbstractGenericTransmitter<PublicTrace, PublicTraceInfo>implements Transmitter {
	private static final Logger logger = LoggerFactory
			.getLogger(PublicTraceTransmitter.class);

	@Resource
	private PublicTraceService publicTraceService;
	
	@Override
	protected Service<PublicTrace, String> getDataService() {
		return publicTraceService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * A new converter is created on each call, and fields is passed to it unchanged.
	 */
	@Override
	protected DataWrapperBean<PublicTraceInfo> convert(PublicTrace data, Set<String> fields){
		PublicTraceConverter converter = new PublicTraceConverter();
		return converter.convertToProxy(data, fields);
	}
	
	/**
	 * Every converted record goes into the one Data root. An empty list gives an empty Data.
	 */
	@Override
	protected Data createData(List<PublicTraceInfo> xmlDataList){
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getPublicTraceInfo().addAll(xmlDataList);
		return d;
	}
	
	/**
	 * Returns an empty map for every selection type and content, so deletions have nothing to
	 * send.
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
}
