/*
 * Maps a store with its number, code, name, network address, postal address, phone, folder and a
 * scale-key status flag. Scale, SpecialPrice, Tare, PublicTrace, StoreInfo and StoreMark carry a
 * storeNo rather than a link to this class, so they match a store by number only.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A store; "localhost" is the local store.
 */
@Entity
public class Store extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * Because other rows match by this number, changing it leaves their storeNo values pointing at
	 * no store or at another one; no unique constraint is declared here.
	 */
	private Integer storeNo;

	private String storeCode;

	private String storeName;

	private String storeIp;

	private String address;

	private String phone;

	private Integer folderNo;

	/**
	 * A Short flag with no default, so it is null until set.
	 */
	private Short scaleKeyStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreIp() {
		return storeIp;
	}

	public void setStoreIp(String storeIp) {
		this.storeIp = storeIp;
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

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Short getScaleKeyStatus() {
		return scaleKeyStatus;
	}

	public void setScaleKeyStatus(Short scaleKeyStatus) {
		this.scaleKeyStatus = scaleKeyStatus;
	}
}
