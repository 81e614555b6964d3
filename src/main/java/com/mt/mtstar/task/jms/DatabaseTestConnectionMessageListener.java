/*
 * Reads database connection settings from a JSON text message, tests a connection with them and
 * sends the connector's result back over JMS. Non-text messages are ignored. Any throwable,
 * including a JSON mapping failure, is only logged, and then no result is sent.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.DatabaseConnectionBean;
import com.mt.mtstar.task.database.DatabaseConnector;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseTestConnectionMessageListener implements MessageListener {
	private static final Logger logger = LoggerFactory.getLogger(DatabaseTestConnectionMessageListener.class);
	
	@Resource
	private DatabaseConnector databaseConnector;
	@Resource
	private JmsSender jmsSender;
	
	@Override
	public void onMessage(Message message) {
		try {
			if(message instanceof TextMessage) {
				TextMessage textMessage = (TextMessage)message;
				ObjectMapper jsonMapper = new ObjectMapper();
				// Property names match regardless of case and unknown fields are ignored, as in
				// the other JSON listeners.
				jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				DatabaseConnectionBean databaseConnectionBean = jsonMapper.readValue(textMessage.getText(), DatabaseConnectionBean.class);
				jmsSender.sendDatabaseTestResult(databaseConnector.testDatabaseConnection(databaseConnectionBean));
			}
		}
		catch(Throwable e) {
			logger.error("Exception while handling DatabaseTestConnection message.", e);
		}
	}

}
