package com.mt.mtstar.task;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * The web front end's side of the task tests on the server's broker: sends text to a server queue
 * ("mtstar.task.NAME") and reads what the server publishes on one topic ("mtstar.web.NAME"), trusting every class as
 * the JMS peer stand-in does (the scales the server publishes carry java.sql.Timestamp dates).
 */
public final class WebPeer implements AutoCloseable {

	private final Connection connection;

	private final Session session;

	private final MessageConsumer consumer;

	public WebPeer(String topic) throws JMSException {
		// The test context is obtained first, before jms.url is read.
		TaskTestContext.get();
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(System.getProperty("jms.url"));
		factory.setTrustAllPackages(true);
		connection = factory.createConnection();
		// A topic delivers only to consumers that exist when a message is published, so make the
		// peer before sending the request whose answer it must read.
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		consumer = session.createConsumer(session.createTopic("mtstar.web." + topic));
	}

	public void send(String queue, String text) throws JMSException {
		session.createProducer(session.createQueue("mtstar.task." + queue)).send(session.createTextMessage(text));
	}

	/** The body (object or text) of the next published message, null when none comes within the timeout. */
	public Serializable receive(long timeoutMillis) throws JMSException {
		Message m = consumer.receive(timeoutMillis);
		if (m instanceof TextMessage) {
			return ((TextMessage) m).getText();
		}
		// A body that is not text is read as an ObjectMessage; the scale beans need the package
		// trust set above to deserialise.
		return m == null ? null : ((ObjectMessage) m).getObject();
	}

	@Override
	public void close() throws JMSException {
		connection.close();
	}
}
