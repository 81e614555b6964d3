/*
 * JPA entity for the write results of one content type within an import. It belongs to an
 * ImportLog and carries the same kinds of write counters, result fields and sync status as that
 * log.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class ImportLogDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike ImportLog, no constructor fills this id, and no generator is declared, so it must be
	 * set before persisting or the save fails for lack of an identifier.
	 */
	@Id
	private String id;

	/**
	 * Many details may point at one ImportLog; the link is nullable and eagerly fetched by JPA
	 * default.
	 */
	@ManyToOne
	private ImportLog importLog;

	private String contentType;

	/**
	 * The counters are stored as given; nothing here sums them into the parent ImportLog.
	 */
	private Integer writeSuccessCount;

	private Integer writeDeleteSuccessCount;

	private Integer writeFailCount;

	private Integer result;

	private Integer resultDetail;

	private Short syncStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ImportLog getImportLog() {
		return importLog;
	}

	public void setImportLog(ImportLog importLog) {
		this.importLog = importLog;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Integer getWriteSuccessCount() {
		return writeSuccessCount;
	}

	public void setWriteSuccessCount(Integer writeSuccessCount) {
		this.writeSuccessCount = writeSuccessCount;
	}

	public Integer getWriteDeleteSuccessCount() {
		return writeDeleteSuccessCount;
	}

	public void setWriteDeleteSuccessCount(Integer writeDeleteSuccessCount) {
		this.writeDeleteSuccessCount = writeDeleteSuccessCount;
	}

	public Integer getWriteFailCount() {
		return writeFailCount;
	}

	public void setWriteFailCount(Integer writeFailCount) {
		this.writeFailCount = writeFailCount;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}
}
