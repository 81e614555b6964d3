/*
 * Persists one discount as a JPA entity keyed by a string id, scoped by folderNo and storeNo and
 * numbered by discountNo, with the audit columns inherited from AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Discount extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * discountNo and the numbers beside it are nullable Integer values, and this mapping does not
	 * enforce their uniqueness.
	 */
	private Integer discountNo;

	private String discountName;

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

	public Integer getDiscountNo() {
		return discountNo;
	}

	public void setDiscountNo(Integer discountNo) {
		this.discountNo = discountNo;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}
}
