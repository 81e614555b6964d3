package com.mt.mtstar.domain.business;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An import done by a group task execution (kept as JSON in TaskExec.importInfo): version is the import time
 * ("yyyy-MM-dd HH:mm:ss.SSS"), dataToDelete describes the rows the import deleted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImportInfoDto {

	private String dataType;

	private int folderNo;

	private String version;

	private String dataToDelete;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(int folderNo) {
		this.folderNo = folderNo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDataToDelete() {
		return dataToDelete;
	}

	public void setDataToDelete(String dataToDelete) {
		this.dataToDelete = dataToDelete;
	}
}
