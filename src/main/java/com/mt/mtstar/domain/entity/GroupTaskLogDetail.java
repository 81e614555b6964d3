/*
 * JPA entity for one line of a group task log. It belongs to a GroupTaskLog and may also point at
 * an ImportLog or a TaskTransLog. It carries two flags, a subtask type, a content type, a
 * free-text remark, a timestamp, a result code with detail and a sync status. It has plain
 * accessors only, and callers link it to its parent logs through the setters.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class GroupTaskLogDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so callers set the id before saving.
	 */
	@Id
	private String id;

	@ManyToOne
	private GroupTaskLog groupTaskLog;

	@ManyToOne
	private ImportLog importLog;

	@ManyToOne
	private TaskTransLog taskTransLog;

	/**
	 * Short flag fields; their values are not checked here.
	 */
	private Short isOpLog;

	private Short isSubtaskStart;

	private Integer subtaskType;

	private String contentType;

	/**
	 * Length 65535 sizes the free-text remark column in generated schemas.
	 */
	@Column(length = 65535)
	private String remark;

	private Date logDatetime;

	private Integer result;

	private Integer resultDetail;

	private Short syncStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public GroupTaskLog getGroupTaskLog() {
		return groupTaskLog;
	}

	public void setGroupTaskLog(GroupTaskLog groupTaskLog) {
		this.groupTaskLog = groupTaskLog;
	}

	public ImportLog getImportLog() {
		return importLog;
	}

	public void setImportLog(ImportLog importLog) {
		this.importLog = importLog;
	}

	public TaskTransLog getTaskTransLog() {
		return taskTransLog;
	}

	public void setTaskTransLog(TaskTransLog taskTransLog) {
		this.taskTransLog = taskTransLog;
	}

	public Short getIsOpLog() {
		return isOpLog;
	}

	public void setIsOpLog(Short isOpLog) {
		this.isOpLog = isOpLog;
	}

	public Short getIsSubtaskStart() {
		return isSubtaskStart;
	}

	public void setIsSubtaskStart(Short isSubtaskStart) {
		this.isSubtaskStart = isSubtaskStart;
	}

	public Integer getSubtaskType() {
		return subtaskType;
	}

	public void setSubtaskType(Integer subtaskType) {
		this.subtaskType = subtaskType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getLogDatetime() {
		return logDatetime;
	}

	public void setLogDatetime(Date logDatetime) {
		this.logDatetime = logDatetime;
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
}
