package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class StoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private String scaleType;

	private Integer storeNo;

	private String storeName;

	private String address;

	private String phone;

	private String creator;

	private String modifier;

	private Date cDatetime;

	private Date mDatetime;

	private Integer cLocation;

	private Integer mLocation;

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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}

	public Date getmDatetime() {
		return mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}

	public Integer getcLocation() {
		return cLocation;
	}

	public void setcLocation(Integer cLocation) {
		this.cLocation = cLocation;
	}

	public Integer getmLocation() {
		return mLocation;
	}

	public void setmLocation(Integer mLocation) {
		this.mLocation = mLocation;
	}
}
