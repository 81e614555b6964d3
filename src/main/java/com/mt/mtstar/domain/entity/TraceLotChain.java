/*
 * JPA entity pairing a trace number with a lot number and a free-text description, scoped by
 * folder and store numbers and inheriting the mappings of AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class TraceLotChain extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned id, since no generated-value annotation is present.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * traceNo and lotNumber are strings, so leading zeros such as "007" survive, unlike the
	 * Integer folder and store numbers.
	 */
	private String traceNo;

	private String lotNumber;

	/**
	 * Length 4000 only shapes the generated column; the setter accepts longer text without a
	 * check.
	 */
	@Column(length = 4000)
	private String description;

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

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
