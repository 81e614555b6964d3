/*
 * Hands a task header carried in an object message to the task scheduler; messages of any other
 * type are ignored.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import javax.annotation.Resource;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleTaskMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ScheduleTaskMessageListener.class);
	
	@Resource
	private TaskScheduler taskScheduler;
	
	public void onMessage(Message msg) {
		if(msg instanceof ObjectMessage) {
			ObjectMessage om = (ObjectMessage)msg;
			
			try {
				// The cast is not checked at compile time, and only JMSException is caught here,
				// so a payload that is not a TaskHeader propagates out of the listener.
				taskScheduler.schedule((TaskHeader)om.getObject());
			} catch (JMSException e) {
				logger.error("Exception while handling the JMS message.", e);
			}
		}
	}
}
