/*
 * Maps one JSON object of an import or export content list onto typed fields for Jackson. Unknown
 * properties are ignored and absent ones stay null, so any field here may be null.
 */
package com.mt.mtstar.domain.business;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One content of an import or export task (JSON list in TaskImport/TaskExport.contentInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImportExportContentInfoDto {

	/**
	 * Holds the import type as the JSON text, with no check here that it names a known type.
	 */
	private String importType;

	private String importScaleKeyType;

	/**
	 * Boxed, so a content without a folder keeps null rather than 0.
	 */
	private Integer folderNo;

	private String pskKeyboardName;

	private String targetScaleType;

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	public String getImportScaleKeyType() {
		return importScaleKeyType;
	}

	public void setImportScaleKeyType(String importScaleKeyType) {
		this.importScaleKeyType = importScaleKeyType;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public String getPskKeyboardName() {
		return pskKeyboardName;
	}

	public void setPskKeyboardName(String pskKeyboardName) {
		this.pskKeyboardName = pskKeyboardName;
	}

	public String getTargetScaleType() {
		return targetScaleType;
	}

	public void setTargetScaleType(String targetScaleType) {
		this.targetScaleType = targetScaleType;
	}
}
