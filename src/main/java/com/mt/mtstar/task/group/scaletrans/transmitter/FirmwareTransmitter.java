/*
 * Prepares firmware for transmission. The one item sent is the current content's extra-info
 * string, which is converted into a Firmware proxy object using the stored firmware configuration
 * list. The converted items are then wrapped together in one Data element, and nothing is ever
 * reported for deletion.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Firmware;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.FirmwareConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.FirmwareConfigService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareTransmitter extends AbstractGenericTransmitter<String, Firmware> implements Transmitter {

	private final static Logger logger = LoggerFactory.getLogger(FirmwareTransmitter.class);

	/**
	 * Injected service whose full configuration list feeds each conversion.
	 */
	@Resource
	private FirmwareConfigService firmwareConfigService;

	@Override
	protected Service<String, String> getDataService() {
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<Firmware> convert(String data, Set<String> fields) {
		// A new converter is built on every call, so no converter state carries over between
		// items.
		FirmwareConverter converter = new FirmwareConverter();
		// The configuration list is fetched again on every conversion, with both arguments null.
		converter.setFirmwareConfigList(firmwareConfigService.list(null, null));
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<Firmware> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		// An empty input list yields a Data element with no firmware entries.
		d.getFirmware().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// not applicable
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected List<String> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		// The result always holds exactly one element, even if the extra info is null; the
		// transmission and filter arguments are not consulted.
		List<String> list = new ArrayList<String>();
		list.add(currentContent.getExtraInfo());
		return list;
	}
}
