/*
 * Turns a JSON update for either the receive-trade or the retrieve-data function into key/value
 * settings and hands them to the scale key setter in one call. Only the literal config type
 * "ReceiveTrade" selects the receive-trade keys; any other value, including null, falls to
 * retrieve data. A non-null UDP port means a port change and writes both the UDP and TCP keys,
 * while a null UDP port means an on/off change and writes only the Used flag. A retrieve-data port
 * change also gathers per-type Single and Batch flags from the remote data configs of import types
 * marked for remote data.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.domain.entity.ScaleKeyRemoteDataConfig;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.domain.jms.ScaleKeyConfigUpdateBean;
import com.mt.mtstar.service.scalekey.ScaleKeyRemoteDataConfigService;
import com.mt.mtstar.service.system.ImportTransTypeService;
import com.mt.mtstar.task.scalekeystatus.ScaleKeyConfigSetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleKeyConfigUpdateMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ScaleKeyConfigUpdateMessageListener.class);
	
	@Resource
	private ImportTransTypeService importTransTypeService;
	
	@Resource
	private ScaleKeyRemoteDataConfigService scaleKeyRemoteDataConfigService;
	
	@Resource
	private ScaleKeyConfigSetter scaleKeyConfigSetter;

	public void onMessage(Message msg) {
		try {
			if(msg instanceof TextMessage) {
				TextMessage tm = (TextMessage) msg;
				
				// A new mapper is built per message; it ignores differences in property name case
				// and skips unknown JSON fields instead of failing on them.
				ObjectMapper jsonMapper = new ObjectMapper();
				jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				
				ScaleKeyConfigUpdateBean scaleKeyConfigUpdateBean = jsonMapper.readValue(tm.getText(), ScaleKeyConfigUpdateBean.class);
				List<ScaleKeyConfigBean> scaleKeyConfigBeans = new ArrayList<>();
				
				if("ReceiveTrade".equals(scaleKeyConfigUpdateBean.getConfigType())) {
					if(scaleKeyConfigUpdateBean.getUDPPort() == null) {
						scaleKeyConfigBeans.add(new ScaleKeyConfigBean("ReceiveTrade.GeneralSettings.Used", scaleKeyConfigUpdateBean.getIsEnabled() ? "true" : "false"));
					} else {
						scaleKeyConfigBeans.add(new ScaleKeyConfigBean("ReceiveTrade.GeneralSettings.UDPPort", scaleKeyConfigUpdateBean.getUDPPort()));
						scaleKeyConfigBeans.add(new ScaleKeyConfigBean("ReceiveTrade.GeneralSettings.TCPPort", scaleKeyConfigUpdateBean.getTCPPort()));
					}
				} else  {
					if(scaleKeyConfigUpdateBean.getUDPPort() != null) {
						scaleKeyConfigBeans.add(new ScaleKeyConfigBean("RetrieveData.GeneralSettings.UDPPort", scaleKeyConfigUpdateBean.getUDPPort()));
						scaleKeyConfigBeans.add(new ScaleKeyConfigBean("RetrieveData.GeneralSettings.TCPPort", scaleKeyConfigUpdateBean.getTCPPort()));
						
						CommonFilter commonFilter = new CommonFilter();
						// First query: import types whose remote data flag is ON. Their scale key
						// types become the IN-list for the second query.
						commonFilter.addExact("remoteDataFlag", OnOffEnum.ON.value());
						List<ImportTransType> importTransTypes = importTransTypeService.list(commonFilter, null);
						
						Collection<Object> remoteDataTypes = new ArrayList<>();
						for(ImportTransType importTransType : importTransTypes) {
							remoteDataTypes.add(importTransType.getScalekeyType());
						}
						
						// The same filter object is reused, so the earlier exact condition must be
						// cleared before the within condition is added, or both would apply.
						commonFilter.getFilterFieldList().clear();
						commonFilter.addWithin("scalekeyType", remoteDataTypes);
						List<ScaleKeyRemoteDataConfig> scaleKeyRemoteDataConfigs = scaleKeyRemoteDataConfigService.list(commonFilter, null);
						
						for(ScaleKeyRemoteDataConfig scaleKeyRemoteDataConfig : scaleKeyRemoteDataConfigs) {
							// A null flag writes no key for that type; any other value becomes
							// "true" only when it equals the ON value. For example, type X with
							// single set to ON and batch null yields only
							// RetrieveData.DataSettings.X.Single=true.
							if(scaleKeyRemoteDataConfig.getIsSingleRetrieve() != null) {
								scaleKeyConfigBeans.add(new ScaleKeyConfigBean(
										new StringBuilder("RetrieveData.DataSettings.").append(scaleKeyRemoteDataConfig.getScalekeyType()).append(".Single").toString(), 
										OnOffEnum.ON.value().equals(scaleKeyRemoteDataConfig.getIsSingleRetrieve()) ? "true" : "false" ));
							}
							
							if(scaleKeyRemoteDataConfig.getIsBatchRetrieve() != null) {
								scaleKeyConfigBeans.add(new ScaleKeyConfigBean(
										new StringBuilder("RetrieveData.DataSettings.").append(scaleKeyRemoteDataConfig.getScalekeyType()).append(".Batch").toString(), 
										OnOffEnum.ON.value().equals(scaleKeyRemoteDataConfig.getIsBatchRetrieve()) ? "true" : "false" ));
							}
						}
						
					} else {
						scaleKeyConfigBeans.add(new ScaleKeyConfigBean("RetrieveData.GeneralSettings.Used", scaleKeyConfigUpdateBean.getIsEnabled() ? "true" : "false"));
					}
				}
				
				// All collected settings go out in a single call; if parsing or either query
				// fails, nothing is sent.
				scaleKeyConfigSetter.setScaleKeyParams(scaleKeyConfigBeans);
			}
		} catch(Exception e) {
			logger.error("Exception while changing scale key config.", e);
		}
	}

}
