/*
 * Persists one record per imported data item as a JPA entity without audit columns. It stores the
 * item's dataType, folder, store, department and number, its id as dataId, a digest of its content
 * and the import time.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class DataImportBackup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String dataType;

	private Integer folderNo;

	/**
	 * dataId is a plain string rather than a relation, so this row has no foreign key to the
	 * imported entity and can outlive it.
	 */
	private String dataId;

	private Integer storeNo;

	private Integer deptNo;

	private Integer dataNo;

	/**
	 * The digest is stored as text, and this class neither computes nor compares it.
	 */
	private String dataContentDigest;

	private Date importDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(Integer deptNo) {
		this.deptNo = deptNo;
	}

	public Integer getDataNo() {
		return dataNo;
	}

	public void setDataNo(Integer dataNo) {
		this.dataNo = dataNo;
	}

	public String getDataContentDigest() {
		return dataContentDigest;
	}

	public void setDataContentDigest(String dataContentDigest) {
		this.dataContentDigest = dataContentDigest;
	}

	public Date getImportDatetime() {
		return importDatetime;
	}

	public void setImportDatetime(Date importDatetime) {
		this.importDatetime = importDatetime;
	}
}
