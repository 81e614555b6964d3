/*
 * Maps a numbered text mark of up to 4000 characters for a store, scale type and folder. Store and
 * scale type are plain values, not associations, so the mapping does not check that either exists.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class StoreMark extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private String scaleType;

	private Integer storeNo;

	/**
	 * No uniqueness of markNo within a store and scale type is declared here.
	 */
	private Integer markNo;

	@Column(length = 4000)
	private String markText;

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

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getMarkNo() {
		return markNo;
	}

	public void setMarkNo(Integer markNo) {
		this.markNo = markNo;
	}

	public String getMarkText() {
		return markText;
	}

	public void setMarkText(String markText) {
		this.markText = markText;
	}
}
