/*
 * Maps a trace record for a store in a folder, identified by a trace number and a short code, with
 * the time it was generated and the date it expires. The class only holds these values: it does
 * not derive the short code, and it does not check that the expiry follows the generation time.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PublicTrace extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * Both traceNo and shortCode are plain strings, and no unique constraint is declared on either
	 * here.
	 */
	private String traceNo;

	private String shortCode;

	private Date generateDatetime;

	private Date expiredDate;

	/**
	 * The 4000 length only shapes the column when the schema is generated; setDescription accepts
	 * longer text without checking.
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

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public Date getGenerateDatetime() {
		return generateDatetime;
	}

	public void setGenerateDatetime(Date generateDatetime) {
		this.generateDatetime = generateDatetime;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
