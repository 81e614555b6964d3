/*
 * Persists one department as a JPA entity keyed by a string id, scoped by folderNo and storeNo and
 * numbered by deptNo, with the audit columns inherited from AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Dept extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer deptNo;

	private String deptName;

	/**
	 * traceNo is text and isTraceable is a nullable Short switch. This class does not tie one to
	 * the other.
	 */
	private String traceNo;

	private Short isTraceable;

	/**
	 * Many departments may share one Zone. The relation is stored as a foreign key column in this
	 * table and may be null.
	 */
	@ManyToOne
	private Zone zone;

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

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public Short getIsTraceable() {
		return isTraceable;
	}

	public void setIsTraceable(Short isTraceable) {
		this.isTraceable = isTraceable;
	}

	public Zone getZone() {
		return zone;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}
}
