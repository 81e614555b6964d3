/*
 * Maps a task row through JPA, with no behaviour beyond plain getters and setters. Persistence
 * uses field access because @Id sits on a field, so the setters are not called when a row is
 * loaded. Every value is a boxed type (String, Integer, Short, Date), so any column can come back
 * null. Six other entities here point at it through @ManyToOne and read its settings from there.
 * Long text columns carry explicit @Column lengths, and the rest get the JPA default.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A scheduled or immediate task. mDatetime is its version (services update "where id = ? and m_datetime =
 * version"). A periodic task runs by cronExpression from scheduleStartDate, repeated every repeatInterval minutes;
 * a FILE_CHANGE task watches sourceDatafilePath.
 */
@Entity
public class Task extends AuditedEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after members change, since
	 * the computed default would shift with any edit.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer taskNo;

	private String taskName;

	/**
	 * taskType is a String while triggerType, execMode and taskSource are Integer codes; their
	 * allowed values are not defined in this class.
	 */
	private String taskType;

	private Integer triggerType;

	private Integer execMode;

	private Integer taskSource;

	private String taskComponent;

	/**
	 * The Short flags below can be null, and unboxing a null into a short or a comparison with ==
	 * throws NullPointerException.
	 */
	private Short isSystem;

	private Short isScheduled;

	private Short isEnabled;

	private Short deleteFlag;

	private Short isFinished;

	private Short canRetry;

	/**
	 * fixedDatetime sits beside the schedule fields below; nothing in this class stops both from
	 * being set at once.
	 */
	private Date fixedDatetime;

	private Date scheduleStartDate;

	/**
	 * The length of 1000 only shapes the column that schema generation creates, and no check here
	 * limits the string before it is saved.
	 */
	@Column(length = 1000)
	private String cronExpression;

	private Integer repeatInterval;

	/**
	 * The end type, end date and end count are independent nullable columns, and this class does
	 * not tie which one applies to scheduleEndType.
	 */
	private Integer scheduleEndType;

	private Date scheduleEndDate;

	private Integer scheduleEndCount;

	/**
	 * execCount and nextExecTime are stored state, not derived: whatever runs the task must update
	 * them itself, because no getter computes them.
	 */
	private Integer execCount;

	private Date nextExecTime;

	private Integer resumeStrategy;

	private Integer resumeHours;

	/**
	 * A length of 100000 asks schema generation for a very large text column; the content format
	 * of subTasks is not parsed anywhere in this class.
	 */
	@Column(length = 100000)
	private String subTasks;

	/**
	 * Stores are kept as one string of at most 4000 characters, not as a relation, so queries
	 * cannot join on individual stores.
	 */
	@Column(length = 4000)
	private String stores;

	@Column(length = 1000)
	private String sourceDatafilePath;

	private String sourceDatafileUrlType;

	/**
	 * The remote login name, password and transfer mode go with the source data file path; the
	 * result* fields further down repeat the same shape for the result location.
	 */
	private String remoteLoginName;

	private String remoteLoginPwd;

	private Integer remoteTransMode;

	/**
	 * sourceDatafileVersion is a Date column separate from the task's own version in the class
	 * comment.
	 */
	private Date sourceDatafileVersion;

	/**
	 * resultHandleType is an Integer code whose values are not defined in this class.
	 */
	private Integer resultHandleType;

	private String resultTemplatePath;

	private String resultSavedUrlType;

	private String resultSavedPath;

	private String resultSavedRemoteLoginName;

	private String resultSavedRemoteLoginPwd;

	private Integer resultSavedRemoteTransMode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(Integer taskNo) {
		this.taskNo = taskNo;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public Integer getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(Integer triggerType) {
		this.triggerType = triggerType;
	}

	public Integer getExecMode() {
		return execMode;
	}

	public void setExecMode(Integer execMode) {
		this.execMode = execMode;
	}

	public Integer getTaskSource() {
		return taskSource;
	}

	public void setTaskSource(Integer taskSource) {
		this.taskSource = taskSource;
	}

	public String getTaskComponent() {
		return taskComponent;
	}

	public void setTaskComponent(String taskComponent) {
		this.taskComponent = taskComponent;
	}

	public Short getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Short isSystem) {
		this.isSystem = isSystem;
	}

	public Short getIsScheduled() {
		return isScheduled;
	}

	public void setIsScheduled(Short isScheduled) {
		this.isScheduled = isScheduled;
	}

	/**
	 * Returns the boxed flag, which may be null for rows where the column was never set.
	 */
	public Short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Short isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Short getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(Short deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public Short getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(Short isFinished) {
		this.isFinished = isFinished;
	}

	public Short getCanRetry() {
		return canRetry;
	}

	public void setCanRetry(Short canRetry) {
		this.canRetry = canRetry;
	}

	public Date getFixedDatetime() {
		return fixedDatetime;
	}

	public void setFixedDatetime(Date fixedDatetime) {
		this.fixedDatetime = fixedDatetime;
	}

	public Date getScheduleStartDate() {
		return scheduleStartDate;
	}

	public void setScheduleStartDate(Date scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public Integer getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(Integer repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public Integer getScheduleEndType() {
		return scheduleEndType;
	}

	public void setScheduleEndType(Integer scheduleEndType) {
		this.scheduleEndType = scheduleEndType;
	}

	public Date getScheduleEndDate() {
		return scheduleEndDate;
	}

	public void setScheduleEndDate(Date scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}

	public Integer getScheduleEndCount() {
		return scheduleEndCount;
	}

	public void setScheduleEndCount(Integer scheduleEndCount) {
		this.scheduleEndCount = scheduleEndCount;
	}

	public Integer getExecCount() {
		return execCount;
	}

	public void setExecCount(Integer execCount) {
		this.execCount = execCount;
	}

	public Date getNextExecTime() {
		return nextExecTime;
	}

	public void setNextExecTime(Date nextExecTime) {
		this.nextExecTime = nextExecTime;
	}

	public Integer getResumeStrategy() {
		return resumeStrategy;
	}

	public void setResumeStrategy(Integer resumeStrategy) {
		this.resumeStrategy = resumeStrategy;
	}

	public Integer getResumeHours() {
		return resumeHours;
	}

	public void setResumeHours(Integer resumeHours) {
		this.resumeHours = resumeHours;
	}

	public String getSubTasks() {
		return subTasks;
	}

	public void setSubTasks(String subTasks) {
		this.subTasks = subTasks;
	}

	public String getStores() {
		return stores;
	}

	public void setStores(String stores) {
		this.stores = stores;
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

	public Date getSourceDatafileVersion() {
		return sourceDatafileVersion;
	}

	public void setSourceDatafileVersion(Date sourceDatafileVersion) {
		this.sourceDatafileVersion = sourceDatafileVersion;
	}

	public Integer getResultHandleType() {
		return resultHandleType;
	}

	public void setResultHandleType(Integer resultHandleType) {
		this.resultHandleType = resultHandleType;
	}

	public String getResultTemplatePath() {
		return resultTemplatePath;
	}

	public void setResultTemplatePath(String resultTemplatePath) {
		this.resultTemplatePath = resultTemplatePath;
	}

	public String getResultSavedUrlType() {
		return resultSavedUrlType;
	}

	public void setResultSavedUrlType(String resultSavedUrlType) {
		this.resultSavedUrlType = resultSavedUrlType;
	}

	public String getResultSavedPath() {
		return resultSavedPath;
	}

	public void setResultSavedPath(String resultSavedPath) {
		this.resultSavedPath = resultSavedPath;
	}

	public String getResultSavedRemoteLoginName() {
		return resultSavedRemoteLoginName;
	}

	public void setResultSavedRemoteLoginName(String resultSavedRemoteLoginName) {
		this.resultSavedRemoteLoginName = resultSavedRemoteLoginName;
	}

	public String getResultSavedRemoteLoginPwd() {
		return resultSavedRemoteLoginPwd;
	}

	public void setResultSavedRemoteLoginPwd(String resultSavedRemoteLoginPwd) {
		this.resultSavedRemoteLoginPwd = resultSavedRemoteLoginPwd;
	}

	public Integer getResultSavedRemoteTransMode() {
		return resultSavedRemoteTransMode;
	}

	public void setResultSavedRemoteTransMode(Integer resultSavedRemoteTransMode) {
		this.resultSavedRemoteTransMode = resultSavedRemoteTransMode;
	}
}
