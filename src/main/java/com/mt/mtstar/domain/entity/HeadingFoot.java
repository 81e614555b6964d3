/*
 * JPA entity holding a record with a string id, folder, store and record numbers, a long text and
 * the scale-type list named on the class; it extends AuditedEntity, and its accessors only read
 * and write the fields, with no checks or defaults.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * scaleType lists the ids of the scale types (or keyboard subtypes) the record is sent to.
 */
@Entity
public class HeadingFoot extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so JPA requires the id to be set before the entity is persisted.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer headingFootNo;

	/**
	 * The column is declared with a length of 2000, so longer texts do not fit it.
	 */
	@Column(length = 2000)
	private String headingFootText;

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

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getHeadingFootNo() {
		return headingFootNo;
	}

	public void setHeadingFootNo(Integer headingFootNo) {
		this.headingFootNo = headingFootNo;
	}

	public String getHeadingFootText() {
		return headingFootText;
	}

	public void setHeadingFootText(String headingFootText) {
		this.headingFootText = headingFootText;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
}
