/*
 * Carries the owning Task and TaskExec, the store number and content type, two timestamps and two
 * result codes for one export sub-task. Unlike the entities beside it, it has no JPA annotations.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * The outcome of one export sub-task. Not persisted: it only feeds the group task log details.
 */
public class ExportLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Task task;

	private TaskExec taskExec;

	private Integer storeNo;

	private String contentType;

	/**
	 * The two Date fields are stored as given; the class does not compare them or derive a
	 * duration from them.
	 */
	private Date bDatetime;

	private Date eDatetime;

	/**
	 * result and resultDetail are nullable Integer codes, so a log that has not been filled in
	 * reads back null for both.
	 */
	private Integer result;

	private Integer resultDetail;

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

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Date getbDatetime() {
		return bDatetime;
	}

	public void setbDatetime(Date bDatetime) {
		this.bDatetime = bDatetime;
	}

	public Date geteDatetime() {
		return eDatetime;
	}

	public void seteDatetime(Date eDatetime) {
		this.eDatetime = eDatetime;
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
}
