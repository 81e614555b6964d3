/*
 * Holds one FTP location and its login as a serializable bean. Jackson can fill it from JSON and
 * skips any property not declared here; ReleaseDownloadBean carries a list of these.
 */
package com.mt.mtstar.domain.business;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An FTP location: host, port (-1 = the default port), folder and file, and the login.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FtpBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;

	/**
	 * Starts at -1, so JSON without a port keeps the default-port marker instead of 0.
	 */
	private int port = -1;

	private String folderPath;

	private String fileName;

	private String loginName;

	private String loginPwd;

	/**
	 * Boxed, so an absent mode stays null rather than 0.
	 */
	private Integer remoteTransMode;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}
}
