/*
 * JPA entity for a label record with folder and store numbers, a label number and a name, plus
 * AuditedEntity's inherited state.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Label extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by callers, since no generator is declared. This mapping sets no unique key over
	 * folderNo, storeNo and labelNo, so duplicates are not rejected here.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer labelNo;

	private String labelName;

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

	public Integer getLabelNo() {
		return labelNo;
	}

	public void setLabelNo(Integer labelNo) {
		this.labelNo = labelNo;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
