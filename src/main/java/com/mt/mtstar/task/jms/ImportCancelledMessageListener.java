/*
 * Cancels the running import through an import write manager that is injected by setter rather
 * than by annotation. The text body is read as a task id, but it appears only in the error log,
 * because cancel() takes no argument.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.task.group.importer.ImportWriteManager;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportCancelledMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ImportCancelledMessageListener.class);
	
	/**
	 * Must be set through setImportWriteManager before messages arrive; otherwise onMessage throws
	 * a NullPointerException, which the catch only logs.
	 */
	private ImportWriteManager importWriteManager;

	@Override
	public void onMessage(Message msg) {
		String taskId = null;
		try {
			if(msg instanceof TextMessage){
				TextMessage tm = (TextMessage)msg;
				taskId = tm.getText();
				importWriteManager.cancel();
			}
		} catch(Throwable e) {
			logger.error("Exception while cancelling import task :" + taskId, e);
			
		}
	}

	public ImportWriteManager getImportWriteManager() {
		return importWriteManager;
	}

	public void setImportWriteManager(ImportWriteManager importWriteManager) {
		this.importWriteManager = importWriteManager;
	}

}
