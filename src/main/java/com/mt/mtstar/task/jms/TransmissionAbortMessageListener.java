/*
 * Cancels a running transmission through the native MtScaleKeyApi when a text message carries its
 * log id; empty text and non-text messages are ignored.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.sun.jna.WString;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Handles JMS messages used to abort (cancel) running transmission task.
 * 
 *
 */
public class TransmissionAbortMessageListener implements MessageListener {

	// SLF4J Logger instance
	private static final Logger logger = LoggerFactory.getLogger(TransmissionAbortMessageListener.class);

	/* (non-Javadoc)
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	@Override
	public void onMessage(Message msg) {
		try {
			if (!(msg instanceof TextMessage)) {
				return;
			}
			
			TextMessage txtMsg = (TextMessage) msg;
			String logId = txtMsg.getText();

			if(!StringUtils.isEmpty(logId)) {
				// WString passes the id as a wide-character string, the form the W-suffixed native
				// function takes.
				MtScaleKeyApi.INSTANCE.CancelTaskW(new WString(logId));
			}

		} catch (Throwable t) {
			// Throwable, not just Exception, is caught so that errors raised by the native binding
			// are logged too.
			logger.error("Exception while aborting transmission task.", t);
		}
	}
}
