/*
 * Cancels an export task by adding its id, which is the whole body of a text message, to the
 * shared export cancel set.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.domain.business.ExportCancelTaskSet;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportCancelledMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ImportCancelledMessageListener.class);

	@Override
	public void onMessage(Message msg) {
		// Declared outside the try so the error log shows the id, or null if the failure happened
		// before the id was read.
		String taskId = null;
		try {
			if(msg instanceof TextMessage){
				TextMessage tm = (TextMessage)msg;
				taskId = tm.getText();
				ExportCancelTaskSet.cancel(taskId);
			}
		} catch(Throwable e) {
			logger.error("Exception while cancelling export task :" + taskId, e);
		}
	}
}
