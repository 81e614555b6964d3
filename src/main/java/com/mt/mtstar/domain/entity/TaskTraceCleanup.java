/*
 * Maps one cleanup configuration row through JPA, linked to a Task. It holds a folder number, a
 * group size, a sort rule code and five nullable Short flags, with accessors and no logic.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class TaskTraceCleanup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@ManyToOne
	private Task task;

	private Integer folderNo;

	/**
	 * groupSize is a nullable Integer with no range check here, so zero or negative values are
	 * stored as given.
	 */
	private Integer groupSize;

	/**
	 * sortRule is an Integer code whose meanings are not defined in this class.
	 */
	private Integer sortRule;

	/**
	 * All five flags are nullable Shorts; unboxing a null throws NullPointerException.
	 */
	private Short isPrivateTrace;

	private Short isSynNationalCode;

	private Short isSynTraceChain;

	private Short isResort;

	private Short isExpiredDateCheck;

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

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(Integer groupSize) {
		this.groupSize = groupSize;
	}

	public Integer getSortRule() {
		return sortRule;
	}

	public void setSortRule(Integer sortRule) {
		this.sortRule = sortRule;
	}

	public Short getIsPrivateTrace() {
		return isPrivateTrace;
	}

	public void setIsPrivateTrace(Short isPrivateTrace) {
		this.isPrivateTrace = isPrivateTrace;
	}

	public Short getIsSynNationalCode() {
		return isSynNationalCode;
	}

	public void setIsSynNationalCode(Short isSynNationalCode) {
		this.isSynNationalCode = isSynNationalCode;
	}

	public Short getIsSynTraceChain() {
		return isSynTraceChain;
	}

	public void setIsSynTraceChain(Short isSynTraceChain) {
		this.isSynTraceChain = isSynTraceChain;
	}

	public Short getIsResort() {
		return isResort;
	}

	public void setIsResort(Short isResort) {
		this.isResort = isResort;
	}

	public Short getIsExpiredDateCheck() {
		return isExpiredDateCheck;
	}

	public void setIsExpiredDateCheck(Short isExpiredDateCheck) {
		this.isExpiredDateCheck = isExpiredDateCheck;
	}
}
