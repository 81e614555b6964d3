/*
 * Supplies the device-time parts of the generic transmitter: getDataToSend yields one placeholder
 * string, convert turns it through ScaleTimeConverter into a wrapper of DeviceTime proxies, and
 * createData packs those proxies into one Data element. Nothing is ever selected for deletion.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DeviceTime;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleTimeConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleTimeTransmitter extends AbstractGenericTransmitter<String, DeviceTime> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(ScaleTimeTransmitter.class);

	@Override
	protected Service<String, String> getDataService() {
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<DeviceTime> convert(String data, Set<String> fields) {
		// A new converter is built on every call, so no converter state carries over between
		// conversions.
		ScaleTimeConverter converter = new ScaleTimeConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<DeviceTime> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		// The fresh Data starts from the factory, so after addAll its DeviceTime list holds just
		// the entries passed in, in their given order.
		d.getDeviceTime().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// do nothing here
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected List<String> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		List<String> timeList = new ArrayList<String>();
		//a single placeholder element so there is one item to convert and send
		timeList.add("true");
		return timeList;
	}
}
