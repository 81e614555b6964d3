package com.mt.mtstar.stub.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * STAND-IN for the JMS side of the MT Star web front end (another program, not part of this project).
 * A command-line peer that sends the messages the task server listens to and prints what it publishes:
 *
 * <pre>
 *   JmsPeer [-Durl=tcp://localhost:61616] text   QUEUE 'text or JSON'
 *   JmsPeer object QUEUE CLASS 'JSON'          (an ObjectMessage of CLASS read from the JSON)
 *   JmsPeer list   QUEUE CLASS '[JSON, ...]'   (an ObjectMessage of an ArrayList of CLASS)
 *   JmsPeer listen SECONDS                     (prints every message published on the mtstar.web.* topics)
 * </pre>
 * QUEUE is the listener's name without "MessageListener" (ScheduleTask, TaskOperated, ...): it is sent to
 * "mtstar.task.QUEUE".
 */
public class JmsPeer {

	public static void main(String[] args) throws Exception {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(System.getProperty("url", "tcp://localhost:61616"));
		factory.setTrustAllPackages(true);
		Connection connection = factory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			if ("listen".equals(args[0])) {
				MessageConsumer consumer = session.createConsumer(session.createTopic("mtstar.web.>"));
				long end = System.currentTimeMillis() + Long.parseLong(args[1]) * 1000L;
				while (System.currentTimeMillis() < end) {
					Message m = consumer.receive(Math.max(1L, end - System.currentTimeMillis()));
					if (m != null) {
						System.out.println(describe(m));
					}
				}
				return;
			}
			Destination queue = session.createQueue("mtstar.task." + args[1]);
			MessageProducer producer = session.createProducer(queue);
			Message message;
			ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			if ("text".equals(args[0])) {
				message = session.createTextMessage(args.length > 2 ? args[2] : "");
			} else if ("object".equals(args[0])) {
				message = session.createObjectMessage((Serializable) mapper.readValue(args[3], Class.forName(args[2])));
			} else {
				Class<?> type = Class.forName(args[2]);
				List<Object> list = new ArrayList<Object>();
				for (Object o : mapper.readValue(args[3], Object[].class)) {
					list.add(mapper.convertValue(o, type));
				}
				message = session.createObjectMessage((Serializable) list);
			}
			producer.send(message);
			System.out.println("sent to " + queue);
		} finally {
			connection.close();
		}
	}

	private static String describe(Message m) throws Exception {
		String body;
		if (m instanceof TextMessage) {
			body = ((TextMessage) m).getText();
		} else if (m instanceof ObjectMessage) {
			Object o = ((ObjectMessage) m).getObject();
			body = o == null ? "null" : o.getClass().getName() + " " + toJson(o);
		} else {
			body = m.getClass().getSimpleName();
		}
		return m.getJMSDestination() + " " + body;
	}

	private static String toJson(Object o) {
		try {
			return new ObjectMapper().writeValueAsString(o);
		} catch (Exception e) {
			return String.valueOf(o);
		}
	}
}
