/*
 * Maps a numbered, named tare for a store and folder, with its value as a Double. The store is
 * given by number, not by association, so the mapping does not check that it exists.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Tare extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * tareNo is a plain number, and no uniqueness within a store is declared here.
	 */
	private Integer tareNo;

	private String tareName;

	/**
	 * Held as a Double, so values are binary floating point; the unit of the value is not recorded
	 * in this class.
	 */
	private Double tareValue;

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

	public Integer getTareNo() {
		return tareNo;
	}

	public void setTareNo(Integer tareNo) {
		this.tareNo = tareNo;
	}

	public String getTareName() {
		return tareName;
	}

	public void setTareName(String tareName) {
		this.tareName = tareName;
	}

	public Double getTareValue() {
		return tareValue;
	}

	public void setTareValue(Double tareValue) {
		this.tareValue = tareValue;
	}
}
