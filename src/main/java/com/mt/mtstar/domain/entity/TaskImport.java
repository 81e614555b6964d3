/*
 * Maps one import configuration row through JPA, with only accessors and no behaviour. Each row
 * points to a Task and optionally to an ImportAdaptor and an ImportTransType. It keeps two
 * location groups, each with a path, a URL type and remote login fields: one for the source data
 * file and one for where it is saved. A further group holds database driver, URL, user and
 * password strings. All flags are nullable Shorts, and the id must be assigned by the caller.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class TaskImport implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@ManyToOne
	private Task task;

	@ManyToOne
	private ImportAdaptor importAdaptor;

	@ManyToOne
	private ImportTransType importTransType;

	/**
	 * contentInfo gets a 100000-character column; any structure inside it is left to the code that
	 * reads it.
	 */
	@Column(length = 100000)
	private String contentInfo;

	/**
	 * These six flags are Shorts with no default, so a new instance has them null until set;
	 * unboxing them without a null check throws.
	 */
	private Short isFromArchone;

	private Short isClear;

	private Short isImportDiff;

	private Short isAdaptor;

	private Short isTriggerByFileChange;

	private Short isDelSourceDatafile;

	/**
	 * These source file fields sit alongside the Task's fields of the same names; nothing here
	 * keeps the two in step.
	 */
	@Column(length = 1000)
	private String sourceDatafilePath;

	private String sourceDatafileUrlType;

	private Date sourceDatafileVersion;

	/**
	 * The save path has its own URL type and its own save* login group below, separate from the
	 * source group.
	 */
	@Column(length = 1000)
	private String sourceDatafileSavePath;

	private String saveDatafileUrlType;

	@Column(length = 1000)
	private String templateFilePath;

	/**
	 * Login fields for the source location; the save* trio that follows serves the save location
	 * in the same way.
	 */
	private String remoteLoginName;

	private String remoteLoginPwd;

	private Integer remoteTransMode;

	private String saveRemoteLoginName;

	private String saveRemoteLoginPwd;

	private Integer saveRemoteTransMode;

	/**
	 * The adaptor database settings are plain String columns; only the URL has an explicit length,
	 * 1000, and the others use the default of 255.
	 */
	private String adaptorDatabaseDriver;

	@Column(length = 1000)
	private String adaptorDatabaseUrl;

	private String adaptorDatabaseUser;

	private String adaptorDatabasePassword;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public ImportAdaptor getImportAdaptor() {
		return importAdaptor;
	}

	public void setImportAdaptor(ImportAdaptor importAdaptor) {
		this.importAdaptor = importAdaptor;
	}

	public ImportTransType getImportTransType() {
		return importTransType;
	}

	public void setImportTransType(ImportTransType importTransType) {
		this.importTransType = importTransType;
	}

	public String getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}

	public Short getIsFromArchone() {
		return isFromArchone;
	}

	public void setIsFromArchone(Short isFromArchone) {
		this.isFromArchone = isFromArchone;
	}

	/**
	 * Returns the boxed flag, which is null when the column was never set.
	 */
	public Short getIsClear() {
		return isClear;
	}

	public void setIsClear(Short isClear) {
		this.isClear = isClear;
	}

	public Short getIsImportDiff() {
		return isImportDiff;
	}

	public void setIsImportDiff(Short isImportDiff) {
		this.isImportDiff = isImportDiff;
	}

	public Short getIsAdaptor() {
		return isAdaptor;
	}

	public void setIsAdaptor(Short isAdaptor) {
		this.isAdaptor = isAdaptor;
	}

	public Short getIsTriggerByFileChange() {
		return isTriggerByFileChange;
	}

	public void setIsTriggerByFileChange(Short isTriggerByFileChange) {
		this.isTriggerByFileChange = isTriggerByFileChange;
	}

	public Short getIsDelSourceDatafile() {
		return isDelSourceDatafile;
	}

	public void setIsDelSourceDatafile(Short isDelSourceDatafile) {
		this.isDelSourceDatafile = isDelSourceDatafile;
	}

	public String getSourceDatafilePath() {
		return sourceDatafilePath;
	}

	public void setSourceDatafilePath(String sourceDatafilePath) {
		this.sourceDatafilePath = sourceDatafilePath;
	}

	public String getSourceDatafileUrlType() {
		return sourceDatafileUrlType;
	}

	public void setSourceDatafileUrlType(String sourceDatafileUrlType) {
		this.sourceDatafileUrlType = sourceDatafileUrlType;
	}

	public Date getSourceDatafileVersion() {
		return sourceDatafileVersion;
	}

	public void setSourceDatafileVersion(Date sourceDatafileVersion) {
		this.sourceDatafileVersion = sourceDatafileVersion;
	}

	public String getSourceDatafileSavePath() {
		return sourceDatafileSavePath;
	}

	public void setSourceDatafileSavePath(String sourceDatafileSavePath) {
		this.sourceDatafileSavePath = sourceDatafileSavePath;
	}

	public String getSaveDatafileUrlType() {
		return saveDatafileUrlType;
	}

	public void setSaveDatafileUrlType(String saveDatafileUrlType) {
		this.saveDatafileUrlType = saveDatafileUrlType;
	}

	public String getTemplateFilePath() {
		return templateFilePath;
	}

	public void setTemplateFilePath(String templateFilePath) {
		this.templateFilePath = templateFilePath;
	}

	public String getRemoteLoginName() {
		return remoteLoginName;
	}

	public void setRemoteLoginName(String remoteLoginName) {
		this.remoteLoginName = remoteLoginName;
	}

	public String getRemoteLoginPwd() {
		return remoteLoginPwd;
	}

	public void setRemoteLoginPwd(String remoteLoginPwd) {
		this.remoteLoginPwd = remoteLoginPwd;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}

	public String getSaveRemoteLoginName() {
		return saveRemoteLoginName;
	}

	public void setSaveRemoteLoginName(String saveRemoteLoginName) {
		this.saveRemoteLoginName = saveRemoteLoginName;
	}

	public String getSaveRemoteLoginPwd() {
		return saveRemoteLoginPwd;
	}

	public void setSaveRemoteLoginPwd(String saveRemoteLoginPwd) {
		this.saveRemoteLoginPwd = saveRemoteLoginPwd;
	}

	public Integer getSaveRemoteTransMode() {
		return saveRemoteTransMode;
	}

	public void setSaveRemoteTransMode(Integer saveRemoteTransMode) {
		this.saveRemoteTransMode = saveRemoteTransMode;
	}

	public String getAdaptorDatabaseDriver() {
		return adaptorDatabaseDriver;
	}

	public void setAdaptorDatabaseDriver(String adaptorDatabaseDriver) {
		this.adaptorDatabaseDriver = adaptorDatabaseDriver;
	}

	public String getAdaptorDatabaseUrl() {
		return adaptorDatabaseUrl;
	}

	public void setAdaptorDatabaseUrl(String adaptorDatabaseUrl) {
		this.adaptorDatabaseUrl = adaptorDatabaseUrl;
	}

	public String getAdaptorDatabaseUser() {
		return adaptorDatabaseUser;
	}

	public void setAdaptorDatabaseUser(String adaptorDatabaseUser) {
		this.adaptorDatabaseUser = adaptorDatabaseUser;
	}

	public String getAdaptorDatabasePassword() {
		return adaptorDatabasePassword;
	}

	public void setAdaptorDatabasePassword(String adaptorDatabasePassword) {
		this.adaptorDatabasePassword = adaptorDatabasePassword;
	}
}
