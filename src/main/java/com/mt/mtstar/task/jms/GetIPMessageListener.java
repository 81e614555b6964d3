/*
 * Answers any incoming message, whatever its type or content, by sending the host IP address
 * returned by the IP utility.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.common.util.IPUtils;
import com.mt.mtstar.common.util.jms.JmsSender;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetIPMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(GetIPMessageListener.class);
	@Resource
	private JmsSender jmsSender;
	
	@Override
	public void onMessage(Message message) {
		try{
			String ipAddress = IPUtils.getIPAddress(true);
			// A failure in either the lookup or the send is only logged, and no reply goes out.
			jmsSender.sendIpResult(ipAddress);
		}catch(Exception e){
			logger.error("Exception while get ip address.", e);
		}
	}
}
