/*
 * Holds one scale's transmission state. The counts, progress and result are Integer members that
 * stay null until set, and TransStatusBean fills them one by one from a stored log detail.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

/**
 * Transmission progress of one scale.
 */
public class TransScaleStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * scaleId is null when the log detail has no scale; TransStatusBean then files this bean under
	 * the null key.
	 */
	private String scaleId;

	private Integer scaleNo;

	private String scaleIp;

	/**
	 * totalCount, okCount and ngCount are copied as given. Nothing here keeps okCount plus ngCount
	 * equal to totalCount, or keeps progress within a range.
	 */
	private Integer totalCount;

	private Integer okCount;

	private Integer ngCount;

	private Integer progress;

	private Integer result;

	private Integer resultDetail;

	/**
	 * resultText is copied text that sits alongside the numeric result and resultDetail codes.
	 */
	private String resultText;

	public String getScaleId() {
		return scaleId;
	}

	public void setScaleId(String scaleId) {
		this.scaleId = scaleId;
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
}
