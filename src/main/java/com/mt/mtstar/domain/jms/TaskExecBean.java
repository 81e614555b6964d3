/*
 * Carries the state of one task execution for display. The constructor copies the stored
 * execution's state; the caller then sets progress, subTaskDetail and transType, which come from
 * no entity field.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.Date;

import com.mt.mtstar.domain.entity.TaskExec;

/**
 * The state of a running task execution for the web front end: the execution's own state plus the progress
 * (0-100) and detail (e.g. data type) of the running sub-task and, for a transmission, its trans type.
 */
public class TaskExecBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is the execution's own id; the task it belongs to is named by taskId.
	 */
	private String id;

	private String taskId;

	private Integer status;

	private Integer result;

	private Integer resultDetail;

	private Integer retryCount;

	/**
	 * runningSubTask is a snapshot taken at construction and is not refreshed. A later change
	 * needs a new bean or a call to the setter.
	 */
	private String runningSubTask;

	private Date lastBDatetime;

	private Date lastEDatetime;

	private Date nextRetryTime;

	/**
	 * progress is an int, so it reads 0 both before it is set and at the start of a sub-task.
	 * status, result and the other Integer members read null when the execution has no value for
	 * them.
	 */
	private int progress;

	private String subTaskDetail;

	private Integer transType;

	public TaskExecBean() {
	}

	/**
	 * taskId stays null, rather than failing, when the execution has no task. exec itself must not
	 * be null.
	 */
	public TaskExecBean(TaskExec exec) {
		this.id = exec.getId();
		if (exec.getTask() != null) {
			this.taskId = exec.getTask().getId();
		}
		// status, result, resultDetail and retryCount are copied as Integer, so a null on the
		// execution stays null instead of failing on unboxing.
		this.status = exec.getStatus();
		this.result = exec.getResult();
		this.resultDetail = exec.getResultDetail();
		this.retryCount = exec.getRetryCount();
		this.runningSubTask = exec.getRunningSubTask();
		this.lastBDatetime = exec.getLastBDatetime();
		this.lastEDatetime = exec.getLastEDatetime();
		this.nextRetryTime = exec.getNextRetryTime();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public String getRunningSubTask() {
		return runningSubTask;
	}

	public void setRunningSubTask(String runningSubTask) {
		this.runningSubTask = runningSubTask;
	}

	public Date getLastBDatetime() {
		return lastBDatetime;
	}

	public void setLastBDatetime(Date lastBDatetime) {
		this.lastBDatetime = lastBDatetime;
	}

	public Date getLastEDatetime() {
		return lastEDatetime;
	}

	public void setLastEDatetime(Date lastEDatetime) {
		this.lastEDatetime = lastEDatetime;
	}

	public Date getNextRetryTime() {
		return nextRetryTime;
	}

	public void setNextRetryTime(Date nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getSubTaskDetail() {
		return subTaskDetail;
	}

	public void setSubTaskDetail(String subTaskDetail) {
		this.subTaskDetail = subTaskDetail;
	}

	public Integer getTransType() {
		return transType;
	}

	public void setTransType(Integer transType) {
		this.transType = transType;
	}
}
