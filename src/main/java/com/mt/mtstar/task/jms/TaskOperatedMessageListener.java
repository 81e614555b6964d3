/*
 * Turns task-operation JMS messages into TaskHeader requests for the injected TaskScheduler. The
 * body is either JSON text mapped onto TaskOperationBean or a serialized TaskOperationBean object.
 * The operation string then picks a branch that loops over the task list and passes one header per
 * task to the scheduler. ADD, START and STOP also keep StopScheduledTaskSet in step by clearing or
 * adding each task id.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.domain.business.StopScheduledTaskSet;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.domain.jms.TaskOperationBean;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.text.SimpleDateFormat;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles JMS messages used to operate (add/start/stop/run now/edit) tasks.
 * 
 *
 */
public class TaskOperatedMessageListener implements MessageListener {

	// SLF4J Logger instance
	private static final Logger logger = LoggerFactory.getLogger(TaskOperatedMessageListener.class);

	@Resource
	private TaskScheduler taskScheduler;

	/* (non-Javadoc)
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	@Override
	public void onMessage(Message msg) {
		try {
			TaskOperationBean opBean = null;

			if (msg instanceof TextMessage) {
				TextMessage tm = (TextMessage) msg;

				// A new mapper and SimpleDateFormat are built for each message, so concurrent
				// deliveries share nothing. JSON dates must follow the pattern below, and unknown
				// properties are ignored instead of failing.
				ObjectMapper jsonMapper = new ObjectMapper();
                jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonMapper.setDateFormat(fmt);

                // Normalize the property name 'Id' to 'id' before deserialization.
                String jsonStr = tm.getText();
                // Only the exact quoted token is replaced, so {"Id":"7"} becomes {"id":"7"}; a
                // string value spelled "Id" is rewritten too.
                jsonStr = jsonStr.replace("\"Id\"", "\"id\"");

                opBean = jsonMapper.readValue(jsonStr, TaskOperationBean.class);
			} else if (msg instanceof ObjectMessage) {
				ObjectMessage om = (ObjectMessage) msg;
				opBean = (TaskOperationBean) om.getObject();
			} else {
				// Any other message type is dropped without logging.
				return;
			}

			// An operation that matches no branch leaves the message unused; a null body or null
			// task list throws and ends in the catch below.
			if ("ADD".equals(opBean.getOperation()) ||
			    "START".equals(opBean.getOperation())) {
				for (TaskBean task : opBean.getTaskList()) {
					taskScheduler.schedule(new TaskHeader(task));
					// ADD and START clear the id that the STOP branch adds to
					// StopScheduledTaskSet.
					StopScheduledTaskSet.removeTask(task.getId());
				}
			} else if ("STOP".equals(opBean.getOperation())) {
				for (TaskBean task : opBean.getTaskList()) {

					TaskHeader th = new TaskHeader();
					// Action 2: remove from scheduler
					th.setAction(2);
					th.setId(task.getId());
					th.setTaskType(task.getTaskType());
					th.setTriggerType(task.getTriggerType());

					taskScheduler.schedule(th);

					// If a task is stopped, it should not be re-scheduled when running.
					StopScheduledTaskSet.stopTask(task.getId());
				}
			} else if ("RUN_NOW".equals(opBean.getOperation())) {
				for (TaskBean task : opBean.getTaskList()) {
					TaskHeader th = new TaskHeader();
					// Action 3: run now
					th.setAction(3);
					th.setId(task.getId());
					th.setTaskType(task.getTaskType());
					th.setCreator(task.getCreator());

					taskScheduler.schedule(th);
				}
			} else if ("EDIT".equals(opBean.getOperation())) {
				for (TaskBean task : opBean.getTaskList()) {
					// The header is built from the full task, as for ADD, and action 1 then
					// replaces whatever action the constructor set.
					TaskHeader th = new TaskHeader(task);
					th.setAction(1);
					taskScheduler.schedule(th);
				}
			}

		} catch (Exception e) {
			// Failures are only logged, and the exception is not passed back to the JMS provider.
			logger.error("Exception while handling the JMS message.", e);
		}
	}
}
