/*
 * Carries a request to the task scheduler as a serializable header. One of three constructors
 * builds it: from a Task entity with its full schedule, from a TaskBean with only the id, type,
 * trigger and creator, or from a TaskExec to run that execution again. The caller sets action and
 * the flags, except that the execution constructor sets isTaskExec, isResume and isReady itself;
 * action reads 0 until it is set. Which members are filled depends on the constructor, so a header
 * built from a TaskBean or a TaskExec has null schedule members.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.Date;

import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;

/**
 * What the task scheduler is asked to do with a task or a task execution. action: 0 = schedule, 1 = re-schedule
 * (edited), 2 = remove, 3 = run now. An execution header (isTaskExec) re-runs that execution at once (isReady)
 * or at its nextRetryTime. The schedule members are those of the task: execMode, triggerType, fixedDatetime (run
 * once), cronExpression from scheduleStartDate, repeatInterval (minutes), and the end by scheduleEndType
 * (scheduleEndDate or scheduleEndCount against execCount); taskVersion is the task's mDatetime.
 */
public class TaskHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * For a header built from a TaskExec this is the execution's id, not the task's; the other two
	 * constructors give the task's id.
	 */
	private String id;

	private String taskType;

	private Integer triggerType;

	private String creator;

	/**
	 * This is an int, so a header whose action is never set asks for action 0.
	 */
	private int action;

	/**
	 * Only the TaskExec constructor sets this to true; the other two leave it false.
	 */
	private boolean isTaskExec;

	private boolean isResume;

	private boolean isReady;

	/**
	 * Set only by the TaskExec constructor or by its setter.
	 */
	private Date nextRetryTime;

	/**
	 * From a Task this is the task's mDatetime, from a TaskExec it is the execution's taskVersion,
	 * and from a TaskBean it stays null.
	 */
	private Date taskVersion;

	private Integer execMode;

	private Date fixedDatetime;

	private String cronExpression;

	private Date scheduleStartDate;

	private Integer repeatInterval;

	private Integer scheduleEndType;

	private Date scheduleEndDate;

	private Integer scheduleEndCount;

	/**
	 * Kept as an int: a Task with no exec count gives 0, so comparing it with scheduleEndCount
	 * needs no null check on this side.
	 */
	private int execCount;

	private String sourceDatafilePath;

	private String sourceDatafileUrlType;

	private String remoteLoginName;

	private String remoteLoginPwd;

	private Integer remoteTransMode;

	/**
	 * Leaves every member at its default (null, 0 or false) for bean-style creation followed by
	 * the setters.
	 */
	public TaskHeader() {
	}

	/** The header of a task with its schedule. */
	public TaskHeader(Task task) {
		// task must not be null. Each schedule, source and remote member is copied as the task
		// gives it, so a null member stays null. creator is not copied here and stays null.
		this.id = task.getId();
		this.taskType = task.getTaskType();
		this.triggerType = task.getTriggerType();
		this.taskVersion = task.getmDatetime();
		this.execMode = task.getExecMode();
		this.fixedDatetime = task.getFixedDatetime();
		this.cronExpression = task.getCronExpression();
		this.scheduleStartDate = task.getScheduleStartDate();
		this.repeatInterval = task.getRepeatInterval();
		this.scheduleEndType = task.getScheduleEndType();
		this.scheduleEndDate = task.getScheduleEndDate();
		this.scheduleEndCount = task.getScheduleEndCount();
		// Unboxes the Integer exec count behind a null guard: a task whose count is null gives
		// execCount 0, and a task whose count is 3 gives 3.
		Integer count = task.getExecCount();
		this.execCount = count == null ? 0 : count;
		this.sourceDatafilePath = task.getSourceDatafilePath();
		this.sourceDatafileUrlType = task.getSourceDatafileUrlType();
		this.remoteLoginName = task.getRemoteLoginName();
		this.remoteLoginPwd = task.getRemoteLoginPwd();
		this.remoteTransMode = task.getRemoteTransMode();
	}

	/** The header of a task announced over JMS (the scheduler reads the rest from the database). */
	public TaskHeader(TaskBean task) {
		// Copies only these four members. The schedule, source and remote members stay null, while
		// execCount and action stay 0.
		this.id = task.getId();
		this.taskType = task.getTaskType();
		this.triggerType = task.getTriggerType();
		this.creator = task.getCreator();
	}

	/**
	 * The header of an execution to run again: isResume = resumed after a restart (the retry is not counted),
	 * isReady = run at once rather than at the execution's nextRetryTime.
	 */
	public TaskHeader(TaskExec exec, boolean isResume, boolean isReady) {
		// exec must not be null. Neither creator nor the schedule members are copied, so only the
		// type, trigger type and exec mode come from the task.
		this.id = exec.getId();
		this.isTaskExec = true;
		this.isResume = isResume;
		this.isReady = isReady;
		this.nextRetryTime = exec.getNextRetryTime();
		this.taskVersion = exec.getTaskVersion();
		// When the execution has no task, taskType, triggerType and execMode stay null, and the
		// header still carries the execution id.
		Task task = exec.getTask();
		if (task != null) {
			this.taskType = task.getTaskType();
			this.triggerType = task.getTriggerType();
			this.execMode = task.getExecMode();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public boolean getIsTaskExec() {
		return isTaskExec;
	}

	public void setIsTaskExec(boolean isTaskExec) {
		this.isTaskExec = isTaskExec;
	}

	public boolean getIsResume() {
		return isResume;
	}

	public void setIsResume(boolean isResume) {
		this.isResume = isResume;
	}

	public boolean getIsReady() {
		return isReady;
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}

	public Date getNextRetryTime() {
		return nextRetryTime;
	}

	public void setNextRetryTime(Date nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}

	public Date getTaskVersion() {
		return taskVersion;
	}

	public void setTaskVersion(Date taskVersion) {
		this.taskVersion = taskVersion;
	}

	public Integer getExecMode() {
		return execMode;
	}

	public void setExecMode(Integer execMode) {
		this.execMode = execMode;
	}

	public Date getFixedDatetime() {
		return fixedDatetime;
	}

	public void setFixedDatetime(Date fixedDatetime) {
		this.fixedDatetime = fixedDatetime;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public Date getScheduleStartDate() {
		return scheduleStartDate;
	}

	public void setScheduleStartDate(Date scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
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

	public int getExecCount() {
		return execCount;
	}

	public void setExecCount(int execCount) {
		this.execCount = execCount;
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
}
