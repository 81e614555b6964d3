/*
 * Serializable status bean for one export, identified by id, with an overall result code and
 * detail, split and parse progress values, and the per-type parse results in parseResultList.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress and result of an export task (progress members stay null until set).
 */
public class ExportStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private Integer result;

	private Integer resultDetail;

	/**
	 * The setters do not clamp, so progress values outside 0-100 are kept as given.
	 */
	private Integer splitProgress;

	private Integer parseProgress;

	/**
	 * Starts as an empty ArrayList, so callers can add results without a null check;
	 * setParseResultList can still replace it, even with null.
	 */
	private List<ExportParseStatusBean> parseResultList = new ArrayList<ExportParseStatusBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Integer getSplitProgress() {
		return splitProgress;
	}

	public void setSplitProgress(Integer splitProgress) {
		this.splitProgress = splitProgress;
	}

	public Integer getParseProgress() {
		return parseProgress;
	}

	public void setParseProgress(Integer parseProgress) {
		this.parseProgress = parseProgress;
	}

	public List<ExportParseStatusBean> getParseResultList() {
		return parseResultList;
	}

	public void setParseResultList(List<ExportParseStatusBean> parseResultList) {
		this.parseResultList = parseResultList;
	}
}
