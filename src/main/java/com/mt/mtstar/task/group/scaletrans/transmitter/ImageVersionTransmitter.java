/*
 * Sends one fixed configuration entry. getDataToSend builds a single ScaleConfig in memory, and
 * convert turns it into ConfigValue proxies with ScaleConfigConverter. createData packs those
 * proxies into the configValue list of one Data object, and getDataService supplies the injected
 * ScaleConfigService.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.ScaleConfigService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageVersionTransmitter extends AbstractGenericTransmitter<ScaleConfig, ConfigValue> implements Transmitter {
	
	private static final Logger logger = LoggerFactory.getLogger(ImageVersionTransmitter.class);
	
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
		ObjectFactory xmlObjFactory=new ObjectFactory();
		Data d=xmlObjFactory.createData();
		d.getConfigValue().addAll(xmlDataList);
		
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	@Override
	protected List<ScaleConfig> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		List<ScaleConfig> scaleConfigs = new ArrayList<>();
		ScaleConfig scaleConfig = new ScaleConfig();
		
		// Only the name and the value are set, so any other ScaleConfig fields keep the defaults
		// given by its constructor.
		scaleConfig.setConfigName("Platform.ImageVersion");
		scaleConfig.setConfigValue("bPlusImageVersion");
		
		scaleConfigs.add(scaleConfig);
		return scaleConfigs;
	}

}
