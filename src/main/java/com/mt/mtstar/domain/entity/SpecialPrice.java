/*
 * Maps one special unit price for a PLU in a department, store and folder, valid between a start
 * and an end date. The PLU, department and store are given by number, not by association, so
 * nothing in the mapping checks that they exist.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class SpecialPrice extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer specialPriceNo;

	private Integer deptNo;

	private Integer pluNo;

	/**
	 * Held as a Double, so the price is binary floating point and amounts such as 0.1 are not
	 * stored exactly.
	 */
	private Double specialUnitPrice;

	/**
	 * The dates are stored as given; the class does not check that the start comes before the end,
	 * and whether the end date is inclusive is left to callers.
	 */
	private Date startDate;

	private Date endDate;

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

	public Integer getSpecialPriceNo() {
		return specialPriceNo;
	}

	public void setSpecialPriceNo(Integer specialPriceNo) {
		this.specialPriceNo = specialPriceNo;
	}

	public Integer getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(Integer deptNo) {
		this.deptNo = deptNo;
	}

	public Integer getPluNo() {
		return pluNo;
	}

	public void setPluNo(Integer pluNo) {
		this.pluNo = pluNo;
	}

	public Double getSpecialUnitPrice() {
		return specialUnitPrice;
	}

	public void setSpecialUnitPrice(Double specialUnitPrice) {
		this.specialUnitPrice = specialUnitPrice;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
