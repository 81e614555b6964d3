/*
 * Maps one execution row through JPA, with plain accessors and no logic. It records the status,
 * the result codes, the retry bookkeeping, the time of the last run and the sub-task text for one
 * Task, and optionally one store number. The row keeps its own creation and modification dates
 * rather than inheriting them. Every field is boxed, so unset values read as null.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * One execution of a task; taskVersion is the task's mDatetime when the execution was created.
 */
@Entity
public class TaskExec implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id has no generator; callers set it before saving.
	 */
	@Id
	private String id;

	@ManyToOne(fetch = FetchType.EAGER)
	private Task task;

	/**
	 * Because it is a Date, equality with another Date, through Date.equals, compares millisecond
	 * values.
	 */
	private Date taskVersion;

	private Integer storeNo;

	private Integer status;

	private Integer result;

	private Integer resultDetail;

	/**
	 * The retry fields are all nullable Integers and Dates. Nothing in this class enforces
	 * retryCount <= retryCountLimit, so the code that schedules retries must check it.
	 */
	private Integer retryCount;

	private Integer totalRetryCount;

	private Date retryInitTime;

	private Date nextRetryTime;

	private Integer retryInterval;

	private Integer retryCountLimit;

	private Integer retryDurationLimit;

	private Date lastBDatetime;

	private Date lastEDatetime;

	@Column(length = 4000)
	private String runningSubTask;

	@Column(length = 100000)
	private String importInfo;

	/**
	 * The isRunAtOnce and syncStatus flags are nullable Shorts; unboxing them without a null check
	 * throws.
	 */
	private Short isRunAtOnce;

	private Short syncStatus;

	private Date cDatetime;

	private Date mDatetime;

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

	public Date getTaskVersion() {
		return taskVersion;
	}

	public void setTaskVersion(Date taskVersion) {
		this.taskVersion = taskVersion;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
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

	public Integer getTotalRetryCount() {
		return totalRetryCount;
	}

	public void setTotalRetryCount(Integer totalRetryCount) {
		this.totalRetryCount = totalRetryCount;
	}

	public Date getRetryInitTime() {
		return retryInitTime;
	}

	public void setRetryInitTime(Date retryInitTime) {
		this.retryInitTime = retryInitTime;
	}

	public Date getNextRetryTime() {
		return nextRetryTime;
	}

	public void setNextRetryTime(Date nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}

	public Integer getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}

	public Integer getRetryCountLimit() {
		return retryCountLimit;
	}

	public void setRetryCountLimit(Integer retryCountLimit) {
		this.retryCountLimit = retryCountLimit;
	}

	public Integer getRetryDurationLimit() {
		return retryDurationLimit;
	}

	public void setRetryDurationLimit(Integer retryDurationLimit) {
		this.retryDurationLimit = retryDurationLimit;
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

	public String getRunningSubTask() {
		return runningSubTask;
	}

	public void setRunningSubTask(String runningSubTask) {
		this.runningSubTask = runningSubTask;
	}

	public String getImportInfo() {
		return importInfo;
	}

	public void setImportInfo(String importInfo) {
		this.importInfo = importInfo;
	}

	public Short getIsRunAtOnce() {
		return isRunAtOnce;
	}

	public void setIsRunAtOnce(Short isRunAtOnce) {
		this.isRunAtOnce = isRunAtOnce;
	}

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}

	/**
	 * The lowercase c in getcDatetime makes JavaBeans introspection see the property as cDatetime;
	 * renaming it to getCDatetime would expose CDatetime instead.
	 */
	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}

	public Date getmDatetime() {
		return mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}
}
