/*
 * Pushes transaction-log upload settings to scales. preSend reads the trade-receiving TCP port
 * from the native ScaleKey library through MtScaleKeyApi and, together with the address from
 * IPUtils.getIPAddress(true), updates the stored transaction-log configuration for the target
 * scales' types. getDataToSend returns the stored Tlog rows for those types plus a device number
 * and a device name entry for each target scale; convert maps each ScaleConfig to a ConfigValue
 * and matchScaleType decides which values a scale gets. postSend marks the scales that succeeded
 * as name-synchronised. There is no data service and no deletion batch.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleSelectTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.IPUtils;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.SettingResult;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.ScaleConfigService;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

public class TransactionLogConfigTransmitter extends
		AbstractGenericTransmitter<ScaleConfig, ConfigValue> implements
		Transmitter {

	private static final Logger logger = LoggerFactory
			.getLogger(TransactionLogConfigTransmitter.class);

	/**
	 * Both fields are injected from the same bean, jaxb2Marshaller, viewed through its writing and
	 * reading interfaces. getTransactionLogPort uses them to build the status request and to parse
	 * the reply.
	 */
	@Resource(name="jaxb2Marshaller")
	private Marshaller marshaller;
	
	@Resource(name="jaxb2Marshaller")
	private Unmarshaller unmarshaller;
	
	@Resource
	private ScaleConfigService scaleConfigService;
	
	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getDataService()
	 */
	@Override
	protected Service<ScaleConfig, String> getDataService() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#convert
	 */
	@Override
	protected DataWrapperBean<ConfigValue> convert(
			ScaleConfig data, Set<String> fields) {
		ScaleConfigConverter converter = new ScaleConfigConverter();
		return converter.convertToProxy(data, fields);
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#createData(java.util.List)
	 */
	@Override
	protected Data createData(List<ConfigValue> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getConfigValue().addAll(xmlDataList);
		return d;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getDataToDelete(java.lang.Integer, java.lang.String)
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// 交易记录上传参数下发不用删除数据
		return new HashMap<>();
	}
	
	@Override
	protected ConfigValue matchScaleType(Scale s, DataWrapperBean<ConfigValue> wrapper) {
		// An entry applies only to scales whose scale type id equals the wrapper's scale type.
		// getDataToSend adds the DeviceNo and DeviceName entries per scale but under that scale's
		// type, so the checks below keep other scales' entries out. Example: scales numbered 3 and
		// 7 of one type produce DeviceNo entries '3' and '7', and scale 3 receives only '3'.
		String scaleId = s.getScaleType().getId();
		if(wrapper.getScaleType().equals(scaleId)) {
			ConfigValue configValue = wrapper.getData();
			if(configValue.getName().equals("Platform.DeviceNo") && 
					!configValue.getValue().equals(String.valueOf(s.getScaleNo()))) { // 机型匹配，机号不匹配
				return null;
			}
			// The name is compared after CheckUtils.checkString, the same conversion applied when
			// the entry was built in getDataToSend, so both sides are treated alike.
			if(configValue.getName().equals("Platform.DeviceName") && 
					!configValue.getValue().equals(CheckUtils.checkString(s.getScaleName()))) { // 机型匹配，机名不匹配
				return null;
			}
			return configValue;
		} else {
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#shouldMatchScaleType()
	 */
	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
	
	@Override
	public void preSend(List<Scale> targetScaleList) {
		// 修改交易上传配置参数
		String ip = IPUtils.getIPAddress(true);
		// getTransactionLogPort returns an empty string on any failure, and that empty value is
		// passed to updateTransactionLogConfig unchanged.
		String port = getTransactionLogPort(); // 获取TCP端口
		// A set collapses several target scales of the same type into one type id for the update.
		Set<String> scaleTypeIds = new HashSet<>();
		for(Scale scale: targetScaleList) {
			scaleTypeIds.add(scale.getScaleType().getId());
		}
		scaleConfigService.updateTransactionLogConfig(ip, port, scaleTypeIds);
	}

	/**
	 * 从ScaleKey配置中获取交易接收TCP端口，获取失败时返回空字符串
	 */
	private String getTransactionLogPort() {
		// Stays empty when the native call or parsing fails, when the reply has no setting
		// results, or when no setting carries the TCP port name.
		String port = "";
		Pointer p = null;
		try {
			// Builds a ScaleKey status request, marshals it to XML and passes it to QueryStatusW
			// as a wide string. The reply is a wide string read from the returned pointer and
			// unmarshalled into an MTTaskResult.
			MTTask xmlTask = taskConverter.createScaleKeyStatusTask();
			
			StringWriter writer = new StringWriter();
			marshaller.marshal(xmlTask, new StreamResult(writer));
			String param = writer.toString();
			logger.debug( "Start to get ScaleKey config.");
			// Once p is set, the finally block releases it through the library's own Free,
			// including when reading or unmarshalling the reply throws.
			p = MtScaleKeyApi.INSTANCE.QueryStatusW(new WString(param));
			writer.close();
			
			String ret = p.getWideString(0);
			logger.debug( "Receive ScaleKey config : " + ret);
			StringReader reader = new StringReader(ret);
			MTTaskResult xmlTaskResult = (MTTaskResult) unmarshaller
					.unmarshal(new StreamSource(reader));
			reader.close();
			
			MTTaskResultType.SettingResults settings = xmlTaskResult.getSettingResults();
			if(settings == null) return port;
			// The first setting named exactly ReceiveTrade.GeneralSettings.TCPPort wins, and its
			// value is returned as text without any numeric check.
			for(SettingResult rs: settings.getSettingResult()) {
				if("ReceiveTrade.GeneralSettings.TCPPort".equals(rs.getName())) {
					port = rs.getValue();
					break;
				}
			}
			
		} catch (Throwable e) {
			// Throwable is caught, so errors from the native call, such as linkage errors, are
			// logged here rather than propagating. port can only have been set on the last step
			// before break, so after a failure the method returns the empty string.
			logger.error("Exception while getting the scale key config.", e);
		} finally {
			if (p != null) {
				try {
					MtScaleKeyApi.INSTANCE.Free(p);
				} catch (Throwable e) {
					logger.error("Exception while freeing pointer.", e);
				}
			}
		}
		return port;
	}
	
	/**
	 * 获取需要下发的数据
	 */
	@Override
	protected List<ScaleConfig> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {	
		// The filter and currentContent arguments are not used. The result is the stored Tlog rows
		// followed by two generated entries for each target scale.
		List<ScaleConfig> scaleConfigs = new ArrayList<>();

		// 获取所有目标电子秤
		ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();
		// Targets are narrowed to the listed ids only when the selection type is BY_ID and the
		// scales string is non-empty. Any other selection type sends to every scale matched by
		// buildEnabledFromDefaultFolder.
		if(ScaleSelectTypeEnum.BY_ID.value().equals(trans.getScaleSelectType())) {
			if (!StringUtils.isEmpty(trans.getScales())) {
				String[] idArray = StringUtils.commaDelimitedListToStringArray(trans.getScales());
				sFilter.addWithin("id", idArray);
			}
		}
		List<Scale> targetScaleList = scaleService.list(sFilter, null);		
		
		// 获取交易日志配置参数
		Set<Object> scaleTypeIds = new HashSet<>();
		for(Scale scale: targetScaleList) {
			scaleTypeIds.add(scale.getScaleType().getId());
		}
		// The filter asks for rows whose scale type is among the targets' types, whose config name
		// is one of the seven Tlog names, and whose folder number is 0.
		CommonFilter commonFilter = new CommonFilter();
		commonFilter.addWithin("scaleTypeInfo", scaleTypeIds);
		String[] configNames = {"Tlog.Forwarding", "Tlog.ServiceType",
				"Tlog.ServerIP", "Tlog.ServerPort", "Tlog.WarnLevel",
				"Tlog.OverflowAction", "Tlog.UploadOption"};
		commonFilter.addWithin("configName", configNames);
		commonFilter.addExact("folderNo", 0);
		List<ScaleConfig> transactionConfigs = scaleConfigService.list(commonFilter, null);
		scaleConfigs.addAll(transactionConfigs);
		
		// 获取电子秤机号，机名的配置参数
		for(Scale scale: targetScaleList) {
			// Two entries are built per scale, not per type: that scale's number and its
			// CheckUtils-checked name, both under the scale's type. matchScaleType later gives
			// each to the scale it describes. With two target scales, four entries follow the Tlog
			// rows.
			ScaleConfig syncScaleNoBean = new ScaleConfig();
			ScaleConfig syncScaleNameBean = new ScaleConfig();
			syncScaleNoBean.setScaleTypeInfo(scale.getScaleType().getId());
			syncScaleNameBean.setScaleTypeInfo(scale.getScaleType().getId());
			syncScaleNoBean.setConfigName("Platform.DeviceNo");
			syncScaleNoBean.setConfigValue(String.valueOf(scale.getScaleNo()));
			syncScaleNameBean.setConfigName("Platform.DeviceName");
			syncScaleNameBean.setConfigValue(CheckUtils.checkString(scale.getScaleName()));
			
			scaleConfigs.add(syncScaleNoBean);
			scaleConfigs.add(syncScaleNameBean);
		}
		
		return scaleConfigs;
	}
	
	/**
	 * 设置电子秤为已同步状态
	 * 
	 * @param successfulScaleList
	 */
	@Override
	public void postSend(List<Scale> successfulScaleList) {
		// 将同步标识设置为已同步
		List<UpdateFieldInfoDto> updateFieldInfoDtos = new ArrayList<>();
		// Only scales passed in as successful get isNameSync set to OnOffEnum.ON, written as a
		// short value. Scales left out of the list keep whatever flag they had.
		updateFieldInfoDtos.add(new UpdateFieldInfoDto("isNameSync", OnOffEnum.ON.value(), FilterFieldInfoDto.TYPE_SHORT));
		List<String> scaleIds = new ArrayList<>();
		for(Scale scale: successfulScaleList) {
			scaleIds.add(scale.getId());
		}
		scaleService.update(updateFieldInfoDtos, scaleIds);
	}
	
}
