/*
 * Persists one advertisement record as a JPA entity keyed by a string id, numbered within a folder
 * by folderNo and advertisementNo. It inherits the audit columns from AuditedEntity, so they are
 * stored in the same row, and fileName holds a file name as plain text.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * scaleType lists the ids of the scale types (or keyboard subtypes) the record is sent to.
 */
@Entity
public class Advertisement extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer advertisementNo;

	private String advertisementName;

	private String fileName;

	/**
	 * This is a single string rather than a relation, so this mapping does not check the listed
	 * ids against any type table.
	 */
	private String scaleType;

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

	public Integer getAdvertisementNo() {
		return advertisementNo;
	}

	public void setAdvertisementNo(Integer advertisementNo) {
		this.advertisementNo = advertisementNo;
	}

	public String getAdvertisementName() {
		return advertisementName;
	}

	public void setAdvertisementName(String advertisementName) {
		this.advertisementName = advertisementName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
}
