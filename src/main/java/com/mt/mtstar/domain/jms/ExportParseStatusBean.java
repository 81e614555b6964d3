/*
 * Serializable bean recording, for one import type, a result code with its detail and three write
 * counters; ExportStatusBean holds a list of these in parseResultList.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

/**
 * Result of converting one data type of an export.
 */
public class ExportParseStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String importType;

	/**
	 * The Integer codes start as null, while the int counters below start at 0.
	 */
	private Integer result;

	private Integer resultDetail;

	/**
	 * The counters are independent: totalCount 10 with writeSuccessCount 7 and writeFailCount 2 is
	 * kept as is, because nothing checks that the two add up to the total.
	 */
	private int totalCount;

	private int writeSuccessCount;

	private int writeFailCount;

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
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

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getWriteSuccessCount() {
		return writeSuccessCount;
	}

	public void setWriteSuccessCount(int writeSuccessCount) {
		this.writeSuccessCount = writeSuccessCount;
	}

	public int getWriteFailCount() {
		return writeFailCount;
	}

	public void setWriteFailCount(int writeFailCount) {
		this.writeFailCount = writeFailCount;
	}
}
