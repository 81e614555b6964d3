/*
 * Holds the columns shared by the sub-task entities that extend it. As a JPA mapped superclass it
 * has no table itself, so each subclass gets these columns, its own id column and its own link to
 * the owning Task.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * The columns of a sub task that writes (or deletes) a data file at a local or remote destination.
 */
@MappedSuperclass
public abstract class DestinationSubTask implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * Many sub-tasks refer to one Task through a foreign key column in the subclass's table.
	 */
	@ManyToOne
	private Task task;

	/**
	 * The path column is widened to 1000 characters so that long local or remote paths fit.
	 */
	@Column(length = 1000)
	private String destDatafilePath;

	/**
	 * destDatafileUrlType is a string and remoteTransMode is a nullable Integer code, and neither
	 * is checked by this class.
	 */
	private String destDatafileUrlType;

	private String remoteLoginName;

	private String remoteLoginPwd;

	private Integer remoteTransMode;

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

	public String getDestDatafilePath() {
		return destDatafilePath;
	}

	public void setDestDatafilePath(String destDatafilePath) {
		this.destDatafilePath = destDatafilePath;
	}

	public String getDestDatafileUrlType() {
		return destDatafileUrlType;
	}

	public void setDestDatafileUrlType(String destDatafileUrlType) {
		this.destDatafileUrlType = destDatafileUrlType;
	}

	public String getRemoteLoginName() {
		return remoteLoginName;
	}

	public void setRemoteLoginName(String remoteLoginName) {
		this.remoteLoginName = remoteLoginName;
	}

	public String getRemoteLoginPwd() {
		return remoteLoginPwd;
	}

	public void setRemoteLoginPwd(String remoteLoginPwd) {
		this.remoteLoginPwd = remoteLoginPwd;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}
}
