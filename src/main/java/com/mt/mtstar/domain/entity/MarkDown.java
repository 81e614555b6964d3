/*
 * JPA entity for a markdown record holding a folder number, a markdown number and a name, plus
 * AuditedEntity's inherited state. Unlike MarkUp, it has no storeNo field.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class MarkDown extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Must be assigned before persisting, since no generator is declared.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer markDownNo;

	private String markDownName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getMarkDownNo() {
		return markDownNo;
	}

	public void setMarkDownNo(Integer markDownNo) {
		this.markDownNo = markDownNo;
	}

	public String getMarkDownName() {
		return markDownName;
	}

	public void setMarkDownName(String markDownName) {
		this.markDownName = markDownName;
	}
}
