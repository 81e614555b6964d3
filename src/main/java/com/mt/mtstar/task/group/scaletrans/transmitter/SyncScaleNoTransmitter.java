/*
 * Pushes each scale's own number and name to the scales as configuration values, then flags the
 * scales that received them. getDataToSend replaces the usual service lookup: it lists the target
 * scales and builds two ScaleConfig records per scale, each tagged with the scale id. convert and
 * createData turn those records into the ConfigValue elements of one Data document. matchScaleType
 * keeps each record for the scale whose id it carries, and postSend sets isNameSync on the scales
 * that succeeded.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleSelectTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class SyncScaleNoTransmitter extends AbstractGenericTransmitter<ScaleConfig, ConfigValue>
		implements Transmitter {

	private final static Logger logger = LoggerFactory.getLogger(SyncScaleNoTransmitter.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected Service<ScaleConfig, String> getDataService() {
		// No entity service backs this transmitter; its records are built in getDataToSend.
		return null;
	}

	@Override
	protected DataWrapperBean<ConfigValue> convert(ScaleConfig data, Set<String> fields) {
		ScaleConfigConverter converter = new ScaleConfigConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<ConfigValue> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getConfigValue().addAll(xmlDataList);
		return d;
	}

	/**
	 * no delete in scaleno
	 */
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	/**
	 * Compares the wrapper's scale type with the scale id, the same value that getDataToSend
	 * stores through setScaleTypeInfo; a wrapper carrying another scale's id gives null.
	 */
	protected ConfigValue matchScaleType(Scale s, DataWrapperBean<ConfigValue> wrapper) {
		String scaleId = s.getId();
		if (wrapper.getScaleType().equals(scaleId)) {
			return wrapper.getData();
		}

		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}

	@Override
	protected List<ScaleConfig> getDataToSend(TaskTransmission trans, DataFilter filter,
			ContentInfoDto currentContent) {
		List<ScaleConfig> syncScaleNoBeans = new ArrayList<>();
		// Starts from the enabled scales in the default folder; without a by-id selection, every
		// such scale is a target.
		ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();

		// support selected scale transmission
		if (ScaleSelectTypeEnum.BY_ID.value().equals(trans.getScaleSelectType())
				&& !StringUtils.isEmpty(trans.getScales())) {

			// The scales string is a comma-separated list of ids, and the filter is narrowed to
			// those ids.
			String[] idArray = StringUtils.commaDelimitedListToStringArray(trans.getScales());
			sFilter.addWithin("id", idArray);
		}

		List<Scale> targetScaleList = scaleService.list(sFilter, null);
		// Each scale yields a pair, Platform.DeviceNo with its scale number and
		// Platform.DeviceName with its name, so three scales give six records, added in that
		// order.
		for (Scale scale : targetScaleList) {
			ScaleConfig syncScaleNoBean = new ScaleConfig();
			ScaleConfig syncScaleNameBean = new ScaleConfig();
			syncScaleNoBean.setScaleTypeInfo(scale.getId());
			syncScaleNameBean.setScaleTypeInfo(scale.getId());
			syncScaleNoBean.setConfigName("Platform.DeviceNo");
			syncScaleNoBean.setConfigValue(String.valueOf(scale.getScaleNo()));
			syncScaleNameBean.setConfigName("Platform.DeviceName");
			syncScaleNameBean.setConfigValue(CheckUtils.checkString(scale.getScaleName()));
			syncScaleNoBeans.add(syncScaleNoBean);
			syncScaleNoBeans.add(syncScaleNameBean);
		}
		return syncScaleNoBeans;
	}

	/**
	 * Takes the scales that received data and collects all their ids. A single call to the
	 * inherited scaleService then sets isNameSync to ON for those ids.
	 */
	public void postSend(List<Scale> successfulScaleList) {
		List<UpdateFieldInfoDto> updateFieldInfoDtos = new ArrayList<UpdateFieldInfoDto>();
		updateFieldInfoDtos.add(new UpdateFieldInfoDto("isNameSync", OnOffEnum.ON.value(), FilterFieldInfoDto.TYPE_SHORT));
		List<String> scaleIds = new ArrayList<String>();

		for (Scale s : successfulScaleList) {
			scaleIds.add(s.getId());
		}

		scaleService.update(updateFieldInfoDtos, scaleIds);
	}

}
