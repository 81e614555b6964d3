/*
 * JPA entity for a numbered, named vendor with a password, scoped by folder and store numbers and
 * inheriting the mappings of AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Vendor extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned id; there is no generated-value annotation.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * vendorNo is a separate column from id, and nothing in this class keeps it unique per folder
	 * and store.
	 */
	private Integer vendorNo;

	private String vendorName;

	/**
	 * The class stores and returns this string exactly as set.
	 */
	private String password;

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

	public Integer getVendorNo() {
		return vendorNo;
	}

	public void setVendorNo(Integer vendorNo) {
		this.vendorNo = vendorNo;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
