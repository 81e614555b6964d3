/*
 * Maps one transmission log row through JPA, linked to a Task, a TaskExec and a TransExec. It
 * records counts, timing, a folder number, a store list string and result codes. The constructor
 * assigns a random UUID, so the id exists before the row is saved. It is the inverse side of a
 * one-to-many with TaskTransLogDetail, where each detail row holds the foreign key back to this
 * log.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/**
 * Log of one content of a scale transmission. Gets its id at construction: transmitters use it as the scale task
 * id before the row is saved.
 */
@Entity
public class TaskTransLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the constructor, not by a generator; setId can replace it before the first save.
	 */
	@Id
	private String id;

	@ManyToOne
	private Task task;

	@ManyToOne
	private TaskExec taskExec;

	@ManyToOne
	private TransExec transExec;

	private String contentType;

	private Integer transType;

	private Short isByDept;

	private Short isByCategory;

	private Short isClear;

	private Integer retryCount;

	/**
	 * The counts and elapsed are nullable Integers, and no relation between them is enforced here.
	 */
	private Integer dataCount;

	private Integer scaleCount;

	private Integer elapsed;

	private Integer folderNo;

	/**
	 * Stores are kept as a single string of up to 4000 characters.
	 */
	@Column(length = 4000)
	private String stores;

	private String operator;

	private Date bDatetime;

	private Date eDatetime;

	private Integer result;

	private Integer resultDetail;

	private Short syncStatus;

	@OneToMany(mappedBy = "taskTransLog")
	private Set<TaskTransLogDetail> taskTransLogDetails = new HashSet<TaskTransLogDetail>();

	/**
	 * UUID.randomUUID gives a 36-character string. A JPA provider also runs this constructor when
	 * loading a row, then overwrites the field with the stored id.
	 */
	public TaskTransLog() {
		id = UUID.randomUUID().toString();
	}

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

	public TransExec getTransExec() {
		return transExec;
	}

	public void setTransExec(TransExec transExec) {
		this.transExec = transExec;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Integer getTransType() {
		return transType;
	}

	public void setTransType(Integer transType) {
		this.transType = transType;
	}

	public Short getIsByDept() {
		return isByDept;
	}

	public void setIsByDept(Short isByDept) {
		this.isByDept = isByDept;
	}

	public Short getIsByCategory() {
		return isByCategory;
	}

	public void setIsByCategory(Short isByCategory) {
		this.isByCategory = isByCategory;
	}

	public Short getIsClear() {
		return isClear;
	}

	public void setIsClear(Short isClear) {
		this.isClear = isClear;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public Integer getDataCount() {
		return dataCount;
	}

	public void setDataCount(Integer dataCount) {
		this.dataCount = dataCount;
	}

	public Integer getScaleCount() {
		return scaleCount;
	}

	public void setScaleCount(Integer scaleCount) {
		this.scaleCount = scaleCount;
	}

	public Integer getElapsed() {
		return elapsed;
	}

	public void setElapsed(Integer elapsed) {
		this.elapsed = elapsed;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public String getStores() {
		return stores;
	}

	public void setStores(String stores) {
		this.stores = stores;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * The getbDatetime and geteDatetime names keep the JavaBeans property names as bDatetime and
	 * eDatetime; capitalising the second letter would change them.
	 */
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

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}

	public Set<TaskTransLogDetail> getTaskTransLogDetails() {
		return taskTransLogDetails;
	}

	/**
	 * Replaces the whole collection reference; the detail rows keep their own taskTransLog links
	 * whatever set is held here.
	 */
	public void setTaskTransLogDetails(Set<TaskTransLogDetail> taskTransLogDetails) {
		this.taskTransLogDetails = taskTransLogDetails;
	}
}
