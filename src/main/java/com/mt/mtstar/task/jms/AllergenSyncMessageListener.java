/*
 * Takes a JMS text message whose whole body is a folder number and asks the allergen synchronizer
 * to sync that folder.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.task.allergen.AllergenSynchronizer;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllergenSyncMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(AllergenSyncMessageListener.class);
	
	@Resource
	private AllergenSynchronizer allergenSynchronizer;

	@Override
	public void onMessage(Message message) {
		
		try{
			if(message instanceof TextMessage){
				TextMessage textMessage = (TextMessage)message;
				// Text such as "12" gives folder 12. Non-numeric text throws
				// NumberFormatException, which the catch below only logs, so no sync happens.
				int folderNo = Integer.parseInt(textMessage.getText());
				allergenSynchronizer.syncAllergen(folderNo);
			}
		}catch(Exception e){
			logger.error("Exception while synchronizing allergen: "+ e);
		}
	}
	
}
