/*
 * JPA entity for a market record: folder, market number and name, and the scale types it is sent
 * to, with AuditedEntity's inherited state and plain accessors.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * scaleType lists the ids of the scale types (or keyboard subtypes) the record is sent to.
 */
@Entity
public class Market extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by callers; no generator is declared.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer marketNo;

	private String marketName;

	/**
	 * Held as one string; splitting it into ids is left to the code that reads it.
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

	public Integer getMarketNo() {
		return marketNo;
	}

	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
}
