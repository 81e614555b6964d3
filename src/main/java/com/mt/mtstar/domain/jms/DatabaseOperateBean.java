/*
 * Serializable bean that names an operation and a backup file path and carries back an Integer
 * result and detail; when reading it, Jackson ignores unknown JSON properties.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A database operation ("BACKUP", "RESTORE", "RESET") of a backup file, and its result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseOperateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A free string, so any value other than the listed operations is accepted here.
	 */
	private String operateType;

	private String filePath;

	/**
	 * An Integer, so null means no result has been set yet.
	 */
	private Integer result;

	private Integer resultDetail;

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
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
}
