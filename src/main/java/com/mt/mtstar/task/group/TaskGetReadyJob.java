/*
 * Prepares a TaskExec and schedules the group task execute job for it. When isTaskExec is set, an
 * existing exec is reset to READY for a resume or retry, and a retry also increments its counters.
 * Otherwise a new exec is created for the task, after version, file-change, run-at-once and
 * execution-count checks; the task's next fire time is then computed and saved, or null is
 * reported for run-at-once. Both paths end by scheduling a GROUP_TASK_EXECUTE header that carries
 * the exec.
 */
package com.mt.mtstar.task.group;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScheduleEndTypeEnum;
import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.filewatcher.FileWatcherMap;
import com.mt.mtstar.task.scheduler.QuartzWrapperTaskScheduler;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.util.Date;

import javax.annotation.Resource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DisallowConcurrentExecution
public class TaskGetReadyJob implements Job {
	private final static Logger logger = LoggerFactory.getLogger(TaskGetReadyJob.class);
	
	/**
	 * An exec id when isTaskExec is true, otherwise a task id.
	 */
	private String taskId;
	
	private boolean isTaskExec;
	
	/**
	 * True when a stopped exec is being resumed rather than retried, so the retry counters stay
	 * unchanged.
	 */
	private boolean isResume;
	
	private boolean isTriggeredByRunAtOnce;
	
	/**
	 * Passed on to the execute header only for run-at-once triggers.
	 */
	private String creator;

	@Resource
	private TaskScheduler taskScheduler;
	
	@Resource
	private TaskService taskService;
	
	@Resource
	private TaskExecService taskExecService;
	
	@Resource
	private JmsSender jmsSender;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Date now = new Date();
		try {
			TaskExec exec = null;
			if (this.isTaskExec) {
				exec = this.taskExecService.find(this.taskId);
				// The exec is stale if the task was modified after the exec was created.
				if (exec == null || !exec.getTaskVersion().equals(exec.getTask().getmDatetime())) {
					TaskGetReadyJob.logger.info("TaskExec is not found or out of date.");
					return;
				}
				exec.setLastBDatetime(null);
				exec.setLastEDatetime(null);
				exec.setStatus(TaskStatusEnum.READY.value());
				exec.setResult(null);
				exec.setResultDetail(null);
				exec.setNextRetryTime(null);
				exec.setSyncStatus(OnOffEnum.OFF.value());
				if (!this.isResume) {
					exec.setRetryCount(exec.getRetryCount() + 1);
					exec.setTotalRetryCount(exec.getTotalRetryCount() + 1);
				}
				int count = this.taskExecService.updateWithVersion(exec, now);
				// The JMS update is sent only after a successful versioned update, but the execute
				// job is scheduled below in either case.
				if (count == 1) {
					this.jmsSender.sendTaskExecUpdated(exec);
				}
			} else {
				JobDataMap map = context.getMergedJobDataMap();
				Date taskVersion = (Date)map.get("taskVersion");
				Task t = this.taskService.find(this.taskId);
				// The trigger carries the task version it was built for. A mismatch means the task
				// was edited and this trigger is obsolete.
				if (t == null || !taskVersion.equals(t.getmDatetime())) {
					TaskGetReadyJob.logger.info("Task is not found or out of date.");
					return;
				}
				TaskHeader taskHeader = (TaskHeader)map.get("taskHeader");
				if (taskHeader.getTriggerType() == TaskTriggerTypeEnum.FILE_CHANGE.value().intValue()) {
					Date originFileVersion = t.getSourceDatafileVersion();
					Date fileVersion = FileWatcherMap.getInstance().getFileWatcher(this.taskId).getFileVersion();
					// A missing or zero file version, or one equal to the stored version, means no
					// new file. Only run-at-once proceeds then. A changed version is stored on the
					// task before the exec is created.
					if (fileVersion == null || fileVersion.getTime() == 0L 
							|| (originFileVersion != null && DateUtils.compareDate(fileVersion, originFileVersion) == 0)) {
						if (!this.isTriggeredByRunAtOnce) {
							return;
						}
					} else {
						t.setSourceDatafileVersion(fileVersion);
						this.taskService.update(t);
					}
				} else if (this.isTriggeredByRunAtOnce) {
					// Run-at-once for other trigger types proceeds only if the task service allows
					// it.
					if (!this.taskService.canRunAtOnce(this.taskId)) {
						return;
					}
				}
				
				boolean isTaskEndByExecCount = ScheduleEndTypeEnum.BY_COUNT.value().equals(t.getScheduleEndType());
				// No new exec once the execution count has reached the end count, e.g. end count 5
				// and exec count 5.
				if (isTaskEndByExecCount && t.getScheduleEndCount().intValue() <= t.getExecCount()) {
					return;
				}
				exec = new TaskExec();
				exec.setTask(t);
				exec.setStoreNo(0);
				exec.setTaskVersion(t.getmDatetime());
				exec.setStatus(TaskStatusEnum.READY.value());
				exec.setRetryCount(0);
				exec.setTotalRetryCount(0);
				exec.setcDatetime(now);
				exec.setmDatetime(exec.getcDatetime());
				exec.setSyncStatus(OnOffEnum.OFF.value());
				exec.setIsRunAtOnce(this.isTriggeredByRunAtOnce ? OnOffEnum.ON.value() : OnOffEnum.OFF.value());
				this.taskExecService.create(exec);
				
				if (isTaskEndByExecCount && t.getScheduleEndCount().intValue() <= t.getExecCount()) {
					TaskHeader deleteHeader = new TaskHeader(t);
					deleteHeader.setAction(2);
					this.taskScheduler.schedule(deleteHeader);
				}
				
				if (!this.isTriggeredByRunAtOnce) {
					Trigger secondary = null;
					Date repeatedStart = null;
					// When the job data holds a repeated-start time, the current trigger is passed
					// in so the next fire time can be computed from it.
					if (map.containsKey("triggerRepeatedStart")) {
						repeatedStart = (Date) map.get("triggerRepeatedStart");
						secondary = context.getTrigger();
					}
					Date nextFire = QuartzWrapperTaskScheduler.computeTaskNextExecTime(taskHeader, secondary, repeatedStart);
					// The versioned update succeeds only if the task is still at taskVersion, and
					// only then is the new next fire time broadcast.
					int count = this.taskService.update(this.taskId, taskVersion, nextFire);
					if (count == 1) {
						this.jmsSender.sendTaskNextExecUpdated(this.taskId, taskVersion, nextFire, false, exec);
					}
				} else {
					this.jmsSender.sendTaskNextExecUpdated(this.taskId, taskVersion, null, false, exec);
				}
			}

			// Both the resume flag and the creator travel in the header to the group task execute
			// job.
			TaskHeader th = new TaskHeader(exec, this.isResume, true);
			th.setTaskType(TaskTypeEnum.GROUP_TASK_EXECUTE.value());
			if (this.isTriggeredByRunAtOnce) {
				th.setCreator(this.creator);
			}
			this.taskScheduler.schedule(th);
		} catch (Throwable t) {
			TaskGetReadyJob.logger.error("Exception while executing task get ready job.", t);
		}
	}
	
	public String getTaskId() {
		return this.taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public boolean getIsTaskExec() {
		return this.isTaskExec;
	}

	public void setIsTaskExec(boolean isTaskExec) {
		this.isTaskExec = isTaskExec;
	}

	public boolean getIsResume() {
		return this.isResume;
	}

	public void setIsResume(boolean isResume) {
		this.isResume = isResume;
	}

	public boolean getIsTriggeredByRunAtOnce() {
		return this.isTriggeredByRunAtOnce;
	}

	public void setIsTriggeredByRunAtOnce(boolean isTriggeredByRunAtOnce) {
		this.isTriggeredByRunAtOnce = isTriggeredByRunAtOnce;
	}

	public String getCreator() {
		return this.creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
