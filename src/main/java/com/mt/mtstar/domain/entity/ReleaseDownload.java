/*
 * Maps one release package download, keyed by release version. It records whether the download
 * finished, the local file path, a list of FTP entries kept as a single text value, the release
 * date and the release notes. The wide columns hold these lists as single strings, so splitting
 * them into entries is left to callers.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A release package download; id is the release version.
 */
@Entity
public class ReleaseDownload implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * A Short flag rather than a boolean; the class sets no default, so it is null until assigned.
	 */
	private Short isFinished;

	@Column(length = 1000)
	private String filePath;

	@Column(length = 100000)
	private String ftpList;

	private Date releaseDate;

	@Column(length = 100000)
	private String whatsNew;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Short getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(Short isFinished) {
		this.isFinished = isFinished;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFtpList() {
		return ftpList;
	}

	public void setFtpList(String ftpList) {
		this.ftpList = ftpList;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getWhatsNew() {
		return whatsNew;
	}

	public void setWhatsNew(String whatsNew) {
		this.whatsNew = whatsNew;
	}
}
