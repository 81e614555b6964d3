/*
 * Maps one per-scale result row of a transmission log through JPA, with accessors only. Each row
 * points to its TaskTransLog and optionally to a Scale, ScaleType and PskKeyboardType. It also
 * stores the store number, scale number, IP address and port in its own columns. It records the
 * total, OK and NG counts, progress, start and end times, result codes and up to 4000 characters
 * of result text.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class TaskTransLogDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike TaskTransLog, this class has no constructor that sets the id, so callers must assign
	 * one before saving.
	 */
	@Id
	private String id;

	/**
	 * Owning side of the TaskTransLog.taskTransLogDetails mapping: the foreign key is written from
	 * this field, so it must be set for the link to persist.
	 */
	@ManyToOne
	private TaskTransLog taskTransLog;

	@ManyToOne
	private Scale scale;

	/**
	 * The store number, scale number, IP address and port are plain columns, so they keep the
	 * values set at write time even if the linked Scale row changes.
	 */
	private Integer storeNo;

	private Integer scaleNo;

	private String scaleIp;

	private Integer scalePort;

	@ManyToOne
	private ScaleType scaleType;

	@ManyToOne
	private PskKeyboardType pskKeyboardType;

	/**
	 * No rule here ties totalCount to okCount + ngCount or bounds progress; the code that updates
	 * them must keep them consistent.
	 */
	private Integer totalCount;

	private Integer okCount;

	private Integer ngCount;

	private Integer progress;

	private Date bDatetime;

	private Date eDatetime;

	private Integer result;

	private Integer resultDetail;

	/**
	 * resultText is capped at 4000 characters in the generated column; longer text is not trimmed
	 * by this class.
	 */
	@Column(length = 4000)
	private String resultText;

	/**
	 * syncStatus is a nullable Short; unboxing it without a null check throws.
	 */
	private Short syncStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TaskTransLog getTaskTransLog() {
		return taskTransLog;
	}

	public void setTaskTransLog(TaskTransLog taskTransLog) {
		this.taskTransLog = taskTransLog;
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale scale) {
		this.scale = scale;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getScaleNo() {
		return scaleNo;
	}

	public void setScaleNo(Integer scaleNo) {
		this.scaleNo = scaleNo;
	}

	public String getScaleIp() {
		return scaleIp;
	}

	public void setScaleIp(String scaleIp) {
		this.scaleIp = scaleIp;
	}

	public Integer getScalePort() {
		return scalePort;
	}

	public void setScalePort(Integer scalePort) {
		this.scalePort = scalePort;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public PskKeyboardType getPskKeyboardType() {
		return pskKeyboardType;
	}

	public void setPskKeyboardType(PskKeyboardType pskKeyboardType) {
		this.pskKeyboardType = pskKeyboardType;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getOkCount() {
		return okCount;
	}

	public void setOkCount(Integer okCount) {
		this.okCount = okCount;
	}

	public Integer getNgCount() {
		return ngCount;
	}

	public void setNgCount(Integer ngCount) {
		this.ngCount = ngCount;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Date getbDatetime() {
		return bDatetime;
	}

	public void setbDatetime(Date bDatetime) {
		this.bDatetime = bDatetime;
	}

	public Date geteDatetime() {
		return eDatetime;
	}

	public void seteDatetime(Date eDatetime) {
		this.eDatetime = eDatetime;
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

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}
}
