/*
 * Maps one PLU group, a number and name scoped by folder and store, stored through field access
 * with an application-assigned String key.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PluGroup extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * Plu stores a plain Integer groupNo with no mapped association, so a group can be removed
	 * while items still carry its number.
	 */
	private Integer groupNo;

	private String groupName;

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

	public Integer getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(Integer groupNo) {
		this.groupNo = groupNo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
