/*
 * Shared base for file watchers: subclasses fill in the task id, scheduler and latest file
 * modification time, then call onFileChange to send the scheduler a group-task header carrying
 * that task id.
 */
package com.mt.mtstar.task.filewatcher;

import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.util.Date;

public abstract class AbstractFileWatcher {

	/**
	 * Polling period in seconds, since the polling subclasses pass it with TimeUnit.SECONDS.
	 */
	protected static final int POLLING_INTERVAL = 10;

	protected String taskId;
	protected TaskScheduler taskScheduler;
	protected Date fileVersion;

	/**
	 * 文件变更
	 */
	protected void onFileChange() {
		TaskHeader taskHeader = new TaskHeader();
		taskHeader.setAction(3);
		taskHeader.setId(taskId);
		taskHeader.setTaskType(TaskTypeEnum.GROUP_TASK.value());

		taskScheduler.schedule(taskHeader);
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
