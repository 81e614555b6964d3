/*
 * Records one PLU price change as a flat row: the kind of change, when, which store, department,
 * group and PLU, the current name, the unit price before and after, and a sync status. It has no
 * folder number and no reference to Plu, so deleting an item does not touch its log rows.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A PLU price change, written when imported PLUs are merged into a folder.
 */
@Entity
public class PluChangeLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer changeType;

	private Date changeDatetime;

	private Integer storeNo;

	private Integer deptNo;

	private Integer groupNo;

	private Integer pluNo;

	@Column(length = 1000)
	private String nameTextNow;

	/**
	 * Both prices are nullable Doubles, so the before price may be null; compare them with a
	 * tolerance rather than ==, since they are binary floating point.
	 */
	private Double unitPriceBefore;

	private Double unitPriceNow;

	/**
	 * Short status with no values fixed here; nothing in this class changes it, so whatever syncs
	 * the rows must set it.
	 */
	private Short syncStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getChangeType() {
		return changeType;
	}

	public void setChangeType(Integer changeType) {
		this.changeType = changeType;
	}

	public Date getChangeDatetime() {
		return changeDatetime;
	}

	public void setChangeDatetime(Date changeDatetime) {
		this.changeDatetime = changeDatetime;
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

	public Integer getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(Integer groupNo) {
		this.groupNo = groupNo;
	}

	public Integer getPluNo() {
		return pluNo;
	}

	public void setPluNo(Integer pluNo) {
		this.pluNo = pluNo;
	}

	public String getNameTextNow() {
		return nameTextNow;
	}

	public void setNameTextNow(String nameTextNow) {
		this.nameTextNow = nameTextNow;
	}

	public Double getUnitPriceBefore() {
		return unitPriceBefore;
	}

	public void setUnitPriceBefore(Double unitPriceBefore) {
		this.unitPriceBefore = unitPriceBefore;
	}

	public Double getUnitPriceNow() {
		return unitPriceNow;
	}

	public void setUnitPriceNow(Double unitPriceNow) {
		this.unitPriceNow = unitPriceNow;
	}

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}
}
