/*
 * Receives the release answer from JSON through Jackson, which ignores any property not declared
 * here.
 */
package com.mt.mtstar.domain.business;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The upgrade agent's answer about the latest release; releaseDate is "yyyy-MM-dd HH:mm:ss".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReleaseDownloadBean {

	/**
	 * Primitive, so it reads false when the JSON has no needUpgrade. The getter getNeedUpgrade
	 * still maps to the property needUpgrade.
	 */
	private boolean needUpgrade;

	/**
	 * Has no default, so it stays null when the answer lists no FTP locations.
	 */
	private List<FtpBean> ftpList;

	private String newVersion;

	private String releaseDate;

	private String whatsNew;

	public boolean getNeedUpgrade() {
		return needUpgrade;
	}

	public void setNeedUpgrade(boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public List<FtpBean> getFtpList() {
		return ftpList;
	}

	public void setFtpList(List<FtpBean> ftpList) {
		this.ftpList = ftpList;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getWhatsNew() {
		return whatsNew;
	}

	public void setWhatsNew(String whatsNew) {
		this.whatsNew = whatsNew;
	}
}
