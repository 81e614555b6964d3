/*
 * Keeps the in-memory system settings in step with the stored configuration. An object message
 * carries the changed entries, which are applied directly; any other message triggers a full
 * reload through the service. In both paths the scale monitor interval is re-applied when it
 * changed, and the reload path also re-applies the auto backup time.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.service.system.SystemConfigService;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemConfigUpdatedMessageListener implements MessageListener {
	private static final Logger logger = LoggerFactory.getLogger(SystemConfigUpdatedMessageListener.class);
	
	@Resource
	private SystemConfigService systemConfigService;
	
	public void onMessage(Message msg) {
		try {
			if(msg instanceof ObjectMessage) {
				ObjectMessage om = (ObjectMessage) msg;
				
				@SuppressWarnings("unchecked")
				Collection<SystemConfig> systemConfigs = (Collection<SystemConfig>) om.getObject();
				
				SystemConfigSettings.getInstance().update(systemConfigs);
				
				// The interval is re-applied at most once, and it uses the value just merged into
				// the settings rather than the entity's own value.
				for(SystemConfig entity : systemConfigs) {
					if("_SCALE_MONITOR_INTERVAL".equals(entity.getId())) {
						systemConfigService.changeScaleMonitorInterval(SystemConfigSettings.getInstance().getScaleMonitorInterval());
						break;
					}
				}
			} else {
				// The old values are captured before loadConfig replaces them, so the comparisons
				// below can detect a change.
				int oldInterval = SystemConfigSettings.getInstance().getScaleMonitorInterval();
				Date oldBackupTime = SystemConfigSettings.getInstance().getAutoBackupTime();
				
				systemConfigService.loadConfig();
				
				int newInterval = SystemConfigSettings.getInstance().getScaleMonitorInterval();
				if(oldInterval != newInterval) {
					systemConfigService.changeScaleMonitorInterval(newInterval);
				}
				
				Date newBackupTime = SystemConfigSettings.getInstance().getAutoBackupTime();
				if(oldBackupTime.compareTo(newBackupTime) != 0) {
					systemConfigService.changeAutoBackupTime(newBackupTime);
				}
			}
		} catch(Exception e) {
			logger.error("Failed to update system config.", e);
		}
	}
}
