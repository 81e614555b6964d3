/*
 * JPA entity for a numbered, named tender scoped by folder and store numbers, inheriting the
 * mappings of AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Tender extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned id: there is no generated-value annotation and no constructor sets it.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * tenderNo is a separate column from id, and nothing here keeps it unique within a folder and
	 * store.
	 */
	private Integer tenderNo;

	private String tenderName;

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

	public Integer getTenderNo() {
		return tenderNo;
	}

	public void setTenderNo(Integer tenderNo) {
		this.tenderNo = tenderNo;
	}

	public String getTenderName() {
		return tenderName;
	}

	public void setTenderName(String tenderName) {
		this.tenderName = tenderName;
	}
}
