/*
 * Maps one tier of tiered pricing as a child row of a Plu; it owns the foreign key to its parent
 * and also repeats the parent's folder, store, department and PLU numbers as plain columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A stagger price of a PLU: from quantity/weight condition on, unit price unitPriceIndex becomes newUnitPrice.
 */
@Entity
public class PluStaggerPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * Owning side of Plu.pluStaggerPrices, so this reference decides the stored link and must be
	 * set to the parent when a tier is added to that list. LAZY, so reaching the parent from a
	 * detached tier needs it loaded beforehand.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Plu plu;

	/**
	 * folderNo, storeNo, deptNo and pluNo are not derived from plu; callers must keep them equal
	 * to the parent's values.
	 */
	private Integer folderNo;

	private Integer storeNo;

	private Integer deptNo;

	private Integer pluNo;

	private Integer unitPriceIndex;

	private Double condition;

	private Double newUnitPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Plu getPlu() {
		return plu;
	}

	public void setPlu(Plu plu) {
		this.plu = plu;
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

	public Integer getUnitPriceIndex() {
		return unitPriceIndex;
	}

	public void setUnitPriceIndex(Integer unitPriceIndex) {
		this.unitPriceIndex = unitPriceIndex;
	}

	public Double getCondition() {
		return condition;
	}

	public void setCondition(Double condition) {
		this.condition = condition;
	}

	public Double getNewUnitPrice() {
		return newUnitPrice;
	}

	public void setNewUnitPrice(Double newUnitPrice) {
		this.newUnitPrice = newUnitPrice;
	}
}
