/*
 * Sends stored scale configuration values to scales by filling the hooks of
 * AbstractGenericTransmitter. scaleConfigService is the data service, and each ScaleConfig is
 * converted to a proxy ConfigValue through ScaleConfigConverter. The converted values are gathered
 * into the config value list of one Data element, and matchScaleType keeps a value for a scale
 * only when its scale type equals the scale's type id. No deletions are ever produced.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.ScaleConfigService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleConfigTransmitter extends AbstractGenericTransmitter<ScaleConfig, ConfigValue> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(ScaleConfigTransmitter.class);

	@Resource
	private ScaleConfigService scaleConfigService;

	@Override
	protected Service<ScaleConfig, String> getDataService() {
		return scaleConfigService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<ConfigValue> convert(ScaleConfig data, Set<String> fields) {
		ScaleConfigConverter converter = new ScaleConfigConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<ConfigValue> xmlDataList) {
		// Every converted value goes into the Data element's config value list in the order it is
		// given.
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getConfigValue().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// do nothing here
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected ConfigValue matchScaleType(Scale s, DataWrapperBean<ConfigValue> wrapper) {
		// Matching uses the scale's type id alone, without the subtype and bPro or bPlus handling
		// that the running message and QR format transmitters apply; a mismatch returns null.
		String scaleType = s.getScaleType().getId();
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
