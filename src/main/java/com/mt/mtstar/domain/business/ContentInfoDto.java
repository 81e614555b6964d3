package com.mt.mtstar.domain.business;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One content of a scale transmission (JSON list in TaskTransmission.contentInfo): data type, data folder,
 * position in the list and extra information (keyboard name, file path, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentInfoDto {

	private String dataType;

	private Integer folderNo;

	private int index;

	private String extraInfo;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
