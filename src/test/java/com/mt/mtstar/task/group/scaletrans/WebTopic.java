package com.mt.mtstar.task.group.scaletrans;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

import com.mt.mtstar.task.TaskTestContext;

/**
 * The web front end's side on the server's broker, reading a topic as the JMS peer stand-in does (trusting every
 * class: the scales the server publishes carry java.sql.Timestamp dates), and sending text to a server queue.
 */
final class WebTopic implements AutoCloseable {

	private final Connection connection;

	private final Session session;

	private final MessageConsumer consumer;

	WebTopic(String topic) throws JMSException {
		TaskTestContext.get();
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(System.getProperty("jms.url"));
		factory.setTrustAllPackages(true);
		connection = factory.createConnection();
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		consumer = session.createConsumer(session.createTopic("mtstar.web." + topic));
	}

	void send(String queue, String text) throws JMSException {
		session.createProducer(session.createQueue("mtstar.task." + queue)).send(session.createTextMessage(text));
	}

	/** The body of the next published message, null when none comes within the timeout. */
	Serializable receive(long timeoutMillis) throws JMSException {
		Message m = consumer.receive(timeoutMillis);
		return m == null ? null : ((ObjectMessage) m).getObject();
	}

	@Override
	public void close() throws JMSException {
		connection.close();
	}
}
