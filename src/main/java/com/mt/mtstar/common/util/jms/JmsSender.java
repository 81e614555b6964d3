/*
 * Wraps each outgoing event of the task server as one JMS message sent through the injected
 * JmsTemplate. Each public method only picks a destination name and a Serializable body. publish
 * and enqueue build the ActiveMQ topic or queue from that name, and send turns the body into a
 * message. send logs any failure and does not rethrow it, so callers never learn whether a message
 * was delivered. The jmsTemplate field must be injected before any send method is called.
 */
package com.mt.mtstar.common.util.jms;

import com.mt.mtstar.domain.business.AccessRights;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.AllergenSyncStatusBean;
import com.mt.mtstar.domain.jms.DatabaseOperateBean;
import com.mt.mtstar.domain.jms.ExportStatusBean;
import com.mt.mtstar.domain.jms.ImportStatusBean;
import com.mt.mtstar.domain.jms.LicenseBean;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.domain.jms.ScaleKeyMonitorBean;
import com.mt.mtstar.domain.jms.ScaleListChangedBean;
import com.mt.mtstar.domain.jms.ScaleUpdatedBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.jms.TaskOperationBean;
import com.mt.mtstar.domain.jms.TransStatusBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * Publishes the task server's messages: each send method to the topic "mtstar.web.&lt;name without send&gt;", except the
 * messages the server sends to itself, which go to its own "mtstar.task.&lt;name&gt;" queue.
 */
public class JmsSender {
	private final static Logger logger = LoggerFactory.getLogger(JmsSender.class);

	/**
	 * The prefixes are joined directly to the event name: "TaskExecUpdated" goes to the topic
	 * mtstar.web.TaskExecUpdated and "TaskOperated" to the queue mtstar.task.TaskOperated. A
	 * receiver must listen on these exact names.
	 */
	private final static String TOPIC_PREFIX = "mtstar.web.";
	private final static String QUEUE_PREFIX = "mtstar.task.";

	@Resource
	private JmsTemplate jmsTemplate;

	private void publish(String name, Serializable body) {
		send(new ActiveMQTopic(TOPIC_PREFIX + name), body);
	}

	private void enqueue(String name, Serializable body) {
		send(new ActiveMQQueue(QUEUE_PREFIX + name), body);
	}

	/** a String as a TextMessage, anything else as an ObjectMessage */
	private void send(Destination destination, final Serializable body) {
		// Any exception, JMS and connection errors included, is caught and logged with the
		// destination. One failed message therefore never stops the caller's work.
		try {
			jmsTemplate.send(destination, new MessageCreator() {
				@Override
				public Message createMessage(Session session) throws JMSException {
					// A String becomes a TextMessage, so the empty string of
					// sendScaleKeyConfigChange and the address of sendIpResult arrive as text.
					// Every other body goes through createObjectMessage, which is why the body
					// must be Serializable.
					return body instanceof String ? session.createTextMessage((String) body) : session.createObjectMessage(body);
				}
			});
		} catch (Exception e) {
			logger.error(new StringBuilder("Failed to send to ").append(destination).toString(), e);
		}
	}

	/**
	 * Converts the entity into a TaskExecBean first, so the message carries the bean form rather
	 * than the entity.
	 */
	public void sendTaskExecUpdated(TaskExec exec) {
		sendTaskExecUpdated(new TaskExecBean(exec));
	}

	public void sendTaskExecUpdated(TaskExecBean bean) {
		publish("TaskExecUpdated", bean);
	}

	/**
	 * Sent as a HashMap, which is Serializable, rather than as a bean, so receivers read it by the
	 * five keys below. isFinished is boxed to Boolean.
	 */
	public void sendTaskNextExecUpdated(String taskId, Date taskVersion, Date nextExecTime, boolean isFinished, TaskExec exec) {
		HashMap<String, Serializable> body = new HashMap<String, Serializable>();
		body.put("taskId", taskId);
		body.put("taskVersion", taskVersion);
		body.put("nextExecTime", nextExecTime);
		body.put("isFinished", isFinished);
		// A null exec stores null under taskExec, which HashMap allows, so the key is present
		// either way.
		body.put("taskExec", exec == null ? null : new TaskExecBean(exec));
		publish("TaskNextExecUpdated", body);
	}

	/**
	 * A queue delivers the message to one consumer of mtstar.task.TaskOperated instead of to every
	 * web subscriber.
	 */
	public void sendTaskOperated(TaskOperationBean bean) {
		enqueue("TaskOperated", bean);
	}

	/**
	 * The body is an empty String, so only the arrival of the message matters. It goes out as an
	 * empty TextMessage.
	 */
	public void sendScaleKeyConfigChange() {
		enqueue("ScaleKeyConfigChange", "");
	}

	public void sendScaleListChanged(ScaleListChangedBean bean) {
		enqueue("ScaleListChanged", bean);
	}

	public void sendTransmissionUpdated(TransStatusBean bean) {
		publish("TransmissionUpdated", bean);
	}

	public void sendImportUpdated(ImportStatusBean bean) {
		publish("ImportUpdated", bean);
	}

	public void sendExportUpdated(ExportStatusBean bean) {
		publish("ExportUpdated", bean);
	}

	public void sendScaleUpdated(ScaleUpdatedBean bean) {
		publish("ScaleUpdated", bean);
	}

	/**
	 * The list is copied into an ArrayList because the List type is not Serializable. scales must
	 * not be null: the copy runs outside send's try, so a null list throws to the caller.
	 */
	public void sendScaleDetectedResult(List<Scale> scales) {
		publish("ScaleDetectedResult", new ArrayList<Scale>(scales));
	}

	public void sendScaleKeyConfigChangedResult(List<ScaleKeyConfigBean> beans) {
		publish("ScaleKeyConfigChangedResult", new ArrayList<ScaleKeyConfigBean>(beans));
	}

	public void sendScaleKeyStatusUpdated(List<ScaleKeyConfigBean> beans) {
		publish("ScaleKeyStatusUpdated", new ArrayList<ScaleKeyConfigBean>(beans));
	}

	public void sendScaleKeyMonitorRetrieve(ScaleKeyMonitorBean bean) {
		publish("ScaleKeyMonitorRetrieve", bean);
	}

	public void sendAccessRightsRetrieve(AccessRights accessRights) {
		publish("AccessRightsRetrieve", accessRights);
	}

	public void sendDatabaseOperatedResult(DatabaseOperateBean bean) {
		publish("DatabaseOperatedResult", bean);
	}

	/**
	 * The boolean is boxed to Boolean, which is Serializable but not a String, so it goes out as
	 * an ObjectMessage.
	 */
	public void sendDatabaseTestResult(boolean isConnected) {
		publish("DatabaseTestResult", isConnected);
	}

	public void sendLicenseRegisteredResult(LicenseBean bean) {
		publish("LicenseRegisteredResult", bean);
	}

	public void sendAllergenProgress(AllergenSyncStatusBean bean) {
		publish("AllergenProgress", bean);
	}

	public void sendIpResult(String ipAddress) {
		publish("IpResult", ipAddress);
	}
}
