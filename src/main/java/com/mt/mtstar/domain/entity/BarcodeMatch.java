/*
 * Persists one barcode match entry as a JPA entity with a string id, identified within a folder
 * and store by barcodeNo, plus the inherited audit columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class BarcodeMatch extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer barcodeNo;

	/**
	 * matchFormat is kept as a plain string. Unlike Barcode, this entity holds no relation to
	 * BarcodeType.
	 */
	private String matchFormat;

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

	public Integer getBarcodeNo() {
		return barcodeNo;
	}

	public void setBarcodeNo(Integer barcodeNo) {
		this.barcodeNo = barcodeNo;
	}

	public String getMatchFormat() {
		return matchFormat;
	}

	public void setMatchFormat(String matchFormat) {
		this.matchFormat = matchFormat;
	}
}
