/*
 * Holds one MTScaleKey monitor message as a type label plus its text content, in a serializable
 * bean.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

/**
 * A message read from the MTScaleKey monitor ("RetrieveData", "ReceiveTrade", "TransferData").
 */
public class ScaleKeyMonitorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * messageType tells which monitor sent messageContent; both stay null until they are set.
	 */
	private String messageType;

	private String messageContent;

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
