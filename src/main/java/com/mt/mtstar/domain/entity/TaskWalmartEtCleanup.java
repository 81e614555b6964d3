/*
 * JPA entity tying a folder number to a Task through a many-to-one link, so one Task can own
 * several rows.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class TaskWalmartEtCleanup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Neither a constructor nor a generated-value annotation fills the id, so callers must set it
	 * before persisting.
	 */
	@Id
	private String id;

	@ManyToOne
	private Task task;

	private Integer folderNo;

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
}
