/*
 * Sends running messages to scales by filling the hooks of AbstractGenericTransmitter.
 * runningMessageService is supplied as the data service, and convert turns each RunningMessage
 * entity into the scale proxy RunningMessage through RunningMessageConverter. createData gathers
 * the converted messages into one Data element, and matchScaleType keeps a message for a scale
 * only when its scale type equals the scale's key. No deletions are ever produced.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.RunningMessage;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.RunningMessageConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.RunningMessageService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunningMessageTransmitter extends
		AbstractGenericTransmitter<RunningMessage, com.mt.mtstar.domain.scaleproxy.RunningMessage> implements
		Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(RunningMessageTransmitter.class);

	@Resource
	private RunningMessageService runningMessageService;

	@Override
	protected Service<RunningMessage, String> getDataService() {
		return runningMessageService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.RunningMessage> convert(RunningMessage data,
	        Set<String> fields) {
		// A new converter is created on each call and builds the proxy wrapper limited to the
		// given fields.
		RunningMessageConverter converter = new RunningMessageConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.RunningMessage> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getRunningMessage().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// do nothing here
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected com.mt.mtstar.domain.scaleproxy.RunningMessage matchScaleType(Scale s,
	        DataWrapperBean<com.mt.mtstar.domain.scaleproxy.RunningMessage> wrapper) {
		// The key is the subtype id, replaced by the type id for bPro and bPlus scales; for
		// example, a bPlus scale is keyed as bPlus whatever its subtype.
		String scaleType = s.getSubType().getId();
		if (s.getScaleType().getId().equals("bPro")) {
			scaleType = "bPro";
		}

		if (s.getScaleType().getId().equals("bPlus")) {
			scaleType = "bPlus";
		}

		// Unlike the QR format transmitter, this compares with equals rather than contains, so the
		// wrapper's scale type must equal the key exactly; otherwise null is returned.
		if (wrapper.getScaleType().equals(scaleType)) {
			return wrapper.getData();
		}
		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}

}
