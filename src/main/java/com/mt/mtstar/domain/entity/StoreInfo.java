/*
 * Maps store details kept per scale type and folder: store number, name, address and phone. These
 * repeat fields of Store, and nothing here keeps the two in step, so the details held for a scale
 * type can differ from the Store row with the same number.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class StoreInfo extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	/**
	 * A plain string, not the ScaleType association, so no foreign key checks the type.
	 */
	private String scaleType;

	private Integer storeNo;

	private String storeName;

	private String address;

	private String phone;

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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
