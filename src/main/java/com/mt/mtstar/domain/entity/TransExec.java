/*
 * JPA entity joining a Task, a TaskExec and a TaskTransmission, with a store number and retry
 * content; TransExecScale rows point back here to hold the per-scale results. The three links are
 * independent many-to-one columns, and this class does not check that they belong together.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * The transmission state of one scale transmission sub task within one task execution.
 */
@Entity
public class TransExec implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned id; there is no generated-value annotation.
	 */
	@Id
	private String id;

	@ManyToOne
	private Task task;

	@ManyToOne
	private TaskExec taskExec;

	@ManyToOne
	private TaskTransmission taskTransmission;

	private Integer storeNo;

	/**
	 * Kept apart from the contentInfo of the linked TaskTransmission; the length only shapes the
	 * generated column.
	 */
	@Column(length = 100000)
	private String retryContentInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public TaskExec getTaskExec() {
		return taskExec;
	}

	public void setTaskExec(TaskExec taskExec) {
		this.taskExec = taskExec;
	}

	public TaskTransmission getTaskTransmission() {
		return taskTransmission;
	}

	public void setTaskTransmission(TaskTransmission taskTransmission) {
		this.taskTransmission = taskTransmission;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public String getRetryContentInfo() {
		return retryContentInfo;
	}

	public void setRetryContentInfo(String retryContentInfo) {
		this.retryContentInfo = retryContentInfo;
	}
}
