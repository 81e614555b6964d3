/*
 * JPA entity for one fast tender record, holding its folder and store numbers, its number and its
 * name, plus whatever state AuditedEntity maps; it has only plain accessors.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class FastTender extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so callers must set the id before the entity is persisted.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer fastTenderNo;

	private String fastTenderName;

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

	public Integer getFastTenderNo() {
		return fastTenderNo;
	}

	public void setFastTenderNo(Integer fastTenderNo) {
		this.fastTenderNo = fastTenderNo;
	}

	public String getFastTenderName() {
		return fastTenderName;
	}

	public void setFastTenderName(String fastTenderName) {
		this.fastTenderName = fastTenderName;
	}
}
