/*
 * Names a task in a task operation. It is either read from JSON, with unknown properties skipped,
 * or built from a Task entity by the constructor. TaskHeader(TaskBean) copies its four members
 * into a scheduler header.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.mt.mtstar.domain.entity.Task;

/**
 * A task named in a task operation (JSON from the web front end, or an object this server sends itself).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String taskType;

	private Integer triggerType;

	private String creator;

	public TaskBean() {
	}

	/**
	 * Copies only the id, type, trigger type and creator. task must not be null, and any null
	 * member of the task stays null here.
	 */
	public TaskBean(Task task) {
		this.id = task.getId();
		this.taskType = task.getTaskType();
		this.triggerType = task.getTriggerType();
		this.creator = task.getCreator();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public Integer getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(Integer triggerType) {
		this.triggerType = triggerType;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
