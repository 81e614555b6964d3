/*
 * Persists one allergy entry as a JPA entity with a string primary key, numbered inside a folder
 * by folderNo and allergyNo, plus the columns inherited from AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Allergy extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer allergyNo;

	private String allergyName;

	/**
	 * The display flags are nullable Short values rather than booleans, so an unset flag reads
	 * back as null, not as zero.
	 */
	private Short boldFlag;

	private Short italicFlag;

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

	public Integer getAllergyNo() {
		return allergyNo;
	}

	public void setAllergyNo(Integer allergyNo) {
		this.allergyNo = allergyNo;
	}

	public String getAllergyName() {
		return allergyName;
	}

	public void setAllergyName(String allergyName) {
		this.allergyName = allergyName;
	}

	public Short getBoldFlag() {
		return boldFlag;
	}

	public void setBoldFlag(Short boldFlag) {
		this.boldFlag = boldFlag;
	}

	public Short getItalicFlag() {
		return italicFlag;
	}

	public void setItalicFlag(Short italicFlag) {
		this.italicFlag = italicFlag;
	}
}
