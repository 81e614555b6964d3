package com.mt.mtstar.domain.business;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of a group task's sub-task list (JSON in Task.subTasks): id of the sub-task row, taskType
 * (the SubTask bean key) and its 0-based position in the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubTaskDto {

	private String id;

	private String taskType;

	private int subTaskIndex;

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

	public int getSubTaskIndex() {
		return subTaskIndex;
	}

	public void setSubTaskIndex(int subTaskIndex) {
		this.subTaskIndex = subTaskIndex;
	}
}
