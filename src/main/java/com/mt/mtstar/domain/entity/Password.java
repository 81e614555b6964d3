/*
 * Maps one password entry keyed by folder, scale type and user level, each a nullable column with
 * no uniqueness declared, so the mapping alone does not stop two entries for the same combination.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Password extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the application; no generator is declared.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private String scaleType;

	private Integer userLevel;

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

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public Integer getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(Integer userLevel) {
		this.userLevel = userLevel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
