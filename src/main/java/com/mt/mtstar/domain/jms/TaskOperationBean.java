/*
 * Names one operation and the tasks it applies to. It is either read from JSON, with unknown
 * properties skipped, or built by the two factories, which both go through build.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An operation ("ADD", "START", "STOP", "RUN_NOW", "EDIT") on a list of tasks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskOperationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String operation;

	private List<TaskBean> taskList = new ArrayList<TaskBean>();

	public static TaskOperationBean buildAddTask(TaskBean task) {
		return build("ADD", task);
	}

	public static TaskOperationBean buildRunNowTask(TaskBean task) {
		return build("RUN_NOW", task);
	}

	/**
	 * Creates a bean whose list holds exactly the one given task, added to the live list that the
	 * getter returns. "START", "STOP" and "EDIT" have no factory and are set through setOperation
	 * instead.
	 */
	private static TaskOperationBean build(String operation, TaskBean task) {
		TaskOperationBean bean = new TaskOperationBean();
		bean.setOperation(operation);
		bean.getTaskList().add(task);
		return bean;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List<TaskBean> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<TaskBean> taskList) {
		this.taskList = taskList;
	}
}
