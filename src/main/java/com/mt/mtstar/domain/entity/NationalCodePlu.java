/*
 * JPA entity linking a nationalCode string to a pluNo within a folder, store and department, with
 * AuditedEntity's inherited state and plain accessors.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class NationalCodePlu extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by callers, since no generator is declared. The mapping sets no unique key over the
	 * other columns, so duplicates of a code are not rejected here.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer deptNo;

	private Integer pluNo;

	private String nationalCode;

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

	public String getNationalCode() {
		return nationalCode;
	}

	public void setNationalCode(String nationalCode) {
		this.nationalCode = nationalCode;
	}
}
