/*
 * Reloads the full scale key configuration from the manager whenever a text message arrives and
 * passes it to the setter; the message body is never read, only its type matters.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.service.scalekey.ScaleKeyConfigManager;
import com.mt.mtstar.task.scalekeystatus.ScaleKeyConfigSetter;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleKeyConfigChangeMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ScaleKeyConfigChangeMessageListener.class);
	
	@Resource
	private ScaleKeyConfigManager scaleKeyConfigManager;
	
	@Resource
	private ScaleKeyConfigSetter scaleKeyConfigSetter;

	public void onMessage(Message msg) {
		try {
			if(msg instanceof TextMessage) {
				scaleKeyConfigSetter.setScaleKeyParams(scaleKeyConfigManager.getScaleKeyConfigList());
			}
		} catch(Exception e) {
			// Failures are only logged, so the listener never throws back to its caller.
			logger.error("Exception while changing scale key config.", e);
		}
		
	}

}
