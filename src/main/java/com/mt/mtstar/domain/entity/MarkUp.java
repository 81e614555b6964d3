/*
 * JPA entity for a markup record with folder and store numbers, its number and its name, plus
 * AuditedEntity's inherited state; it has the same shape as MarkDown plus storeNo.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class MarkUp extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned; no generator is declared.
	 */
	@Id
	private String id;

	private Integer folderNo;

	/**
	 * An Integer wrapper, so it may be left null.
	 */
	private Integer storeNo;

	private Integer markUpNo;

	private String markUpName;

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

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getMarkUpNo() {
		return markUpNo;
	}

	public void setMarkUpNo(Integer markUpNo) {
		this.markUpNo = markUpNo;
	}

	public String getMarkUpName() {
		return markUpName;
	}

	public void setMarkUpName(String markUpName) {
		this.markUpName = markUpName;
	}
}
