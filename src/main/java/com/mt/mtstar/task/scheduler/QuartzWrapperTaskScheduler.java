/*
 * Turns task headers into Quartz jobs and triggers, with schedule() as the single synchronized
 * entry point that dispatches on task type, isTaskExec and action. Task jobs are keyed by task id
 * in group "task" and execution jobs by execution id in group "exec". add() rebuilds the header
 * from the database before it chooses a trigger, and runNow() fires the stored job once. The
 * public static helpers build the repeat trigger and compute the next run time from a header
 * alone.
 */
package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.common.constant.ScheduleEndTypeEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.business.StopScheduledTaskSet;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.filewatcher.FileWatcherManager;
import com.mt.mtstar.task.group.GroupTaskExecuteJob;
import com.mt.mtstar.task.group.TaskGetReadyJob;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the task headers on the Quartz scheduler "firstLevelUserTaskScheduler": a task's schedule fires
 * TaskGetReadyJob (or the job of a system task type), an execution header fires TaskGetReadyJob for that execution,
 * and a GROUP_TASK_EXECUTE header fires GroupTaskExecuteJob at once.
 */
public class QuartzWrapperTaskScheduler implements TaskScheduler {
	private final static Logger logger = LoggerFactory.getLogger(QuartzWrapperTaskScheduler.class);

	/**
	 * Group of the per-task jobs and their triggers; remove and runNow look jobs up only in this
	 * group.
	 */
	private final static String GROUP_TASK = "task";
	/**
	 * Group of the per-execution jobs; remove never deletes from it, so a pending execution
	 * outlives a removed task schedule.
	 */
	private final static String GROUP_EXEC = "exec";

	/**
	 * When this is null, file-change tasks still get their durable job stored but no watcher, and
	 * remove skips the watcher step.
	 */
	protected FileWatcherManager fileWatcherManager;

	@Resource
	private Scheduler firstLevelUserTaskScheduler;

	@Resource
	private TaskService taskService;

	@Resource
	private TaskExecService taskExecService;

	/** the job class of each system task type (the others run through TaskGetReadyJob) */
	private Map<String, Class<? extends Job>> systemJobMap;

	public void setSystemJobMap(Map<String, Class<? extends Job>> systemJobMap) {
		this.systemJobMap = systemJobMap;
	}

	@Override
	public synchronized void schedule(TaskHeader header) {
		try {
			// Checked first, so a group task execute header is scheduled at once whatever its
			// action or isTaskExec flag.
			if (TaskTypeEnum.GROUP_TASK_EXECUTE.value().equals(header.getTaskType())) {
				scheduleGroupTaskExecute(header);
			} else if (header.getIsTaskExec()) {
				if (isOfStoppedTask(header)) {
					logger.info(new StringBuilder("The task of execution ").append(header.getId()).append(" is stopped: not re-scheduled.").toString());
				} else {
					scheduleTaskExec(header);
				}
			} else if (header.getAction() == 1) {
				remove(header.getId());
				add(header);
			} else if (header.getAction() == 2) {
				remove(header.getId());
			} else if (header.getAction() == 3) {
				runNow(header);
			} else {
				add(header);
			}
		} catch (Exception e) {
			logger.error(new StringBuilder("Exception while scheduling task ").append(header.getId()).toString(), e);
		}
	}

	/**
	 * The header itself is stored under "taskHeader", where createSecondaryTrigger reads it back.
	 * isTaskExec tells the job whether taskId holds an execution id or a task id.
	 */
	private static JobDataMap jobData(TaskHeader header, boolean isTaskExec) {
		JobDataMap map = new JobDataMap();
		map.put("taskId", header.getId());
		map.put("isTaskExec", isTaskExec);
		map.put("taskHeader", header);
		return map;
	}

	private void scheduleGroupTaskExecute(TaskHeader header) throws Exception {
		JobDetail job = JobBuilder.newJob(GroupTaskExecuteJob.class).withIdentity(header.getId(), TaskTypeEnum.GROUP_TASK_EXECUTE.value())
				.usingJobData(jobData(header, true)).build();
		Trigger trigger = TriggerBuilder.newTrigger().withIdentity(header.getId(), TaskTypeEnum.GROUP_TASK_EXECUTE.value())
				.startNow().build();
		firstLevelUserTaskScheduler.scheduleJob(job, Collections.singleton(trigger), true);
	}

	private void scheduleTaskExec(TaskHeader header) throws Exception {
		JobDataMap map = jobData(header, true);
		map.put("isResume", header.getIsResume());
		JobDetail job = JobBuilder.newJob(TaskGetReadyJob.class).withIdentity(header.getId(), GROUP_EXEC).usingJobData(map).build();
		TriggerBuilder<Trigger> tb = TriggerBuilder.newTrigger().withIdentity(header.getId(), GROUP_EXEC);
		// A ready execution, or one with no retry time, fires at once; otherwise it waits, e.g. a
		// retry due at 10:05 fires at 10:05.
		if (header.getIsReady() || header.getNextRetryTime() == null) {
			tb.startNow();
		} else {
			tb.startAt(header.getNextRetryTime());
		}
		firstLevelUserTaskScheduler.scheduleJob(job, Collections.singleton(tb.build()), true);
	}

	/**
	 * Whether the execution belongs to a task the user stopped while it ran (its retries are not scheduled).
	 */
	private boolean isOfStoppedTask(TaskHeader header) {
		// An execution that is not found counts as not stopped and is scheduled.
		TaskExec exec = taskExecService.find(header.getId());
		return exec != null && StopScheduledTaskSet.isStopped(exec.getTask().getId());
	}

	/**
	 * The header of a task as it stands in the database (the JMS headers carry only its id and type).
	 */
	private TaskHeader loadHeader(TaskHeader header) {
		// Only the creator is kept from the received header; every other field comes from the
		// stored task. A missing task makes add and runNow return without scheduling anything.
		Task task = taskService.find(header.getId());
		if (task == null) {
			logger.info(new StringBuilder("Task ").append(header.getId()).append(" is not found.").toString());
			return null;
		}
		TaskHeader loaded = new TaskHeader(task);
		loaded.setCreator(header.getCreator());
		return loaded;
	}

	private Class<? extends Job> jobClass(TaskHeader header) {
		if (systemJobMap != null && systemJobMap.containsKey(header.getTaskType())) {
			return systemJobMap.get(header.getTaskType());
		}
		return TaskGetReadyJob.class;
	}

	/**
	 * Stored durably so the job survives with no trigger, as file-change tasks, tasks without a
	 * schedule and runNow need. triggerRepeatedStart is set only for repeated tasks.
	 */
	private JobDetail createJob(TaskHeader header, Date repeatedStart) {
		JobDataMap map = jobData(header, false);
		map.put("taskVersion", header.getTaskVersion());
		if (repeatedStart != null) {
			map.put("triggerRepeatedStart", repeatedStart);
		}
		return JobBuilder.newJob(jobClass(header)).withIdentity(header.getId(), GROUP_TASK).usingJobData(map).storeDurably().build();
	}

	private void add(TaskHeader received) throws Exception {
		TaskHeader header = loadHeader(received);
		if (header == null) {
			return;
		}
		Date repeatedStart = isRepeated(header) ? startDate(header) : null;
		JobDetail job = createJob(header, repeatedStart);
		// File-change tasks get no trigger: only the job is stored, and this scheduler is handed
		// to the watcher.
		if (TaskTriggerTypeEnum.FILE_CHANGE.value().equals(header.getTriggerType())) {
			firstLevelUserTaskScheduler.addJob(job, true);
			if (fileWatcherManager != null) {
				fileWatcherManager.createFileWatcher(header, this);
			}
			return;
		}

		TriggerBuilder<? extends Trigger> tb;
		// Trigger kinds take precedence in this order: repeat, immediate, once, cron. For example,
		// a repeated task with a cron expression gets only the repeat trigger.
		if (repeatedStart != null) {
			tb = repeatTrigger(header, repeatedStart, Trigger.DEFAULT_PRIORITY);
		} else if (TaskExecModeEnum.IMMEDIATE.value().equals(header.getExecMode())) {
			tb = TriggerBuilder.newTrigger().startNow();
		} else if (TaskTriggerTypeEnum.ONCE.value().equals(header.getTriggerType())) {
			// A one-time task without a fixed time is dropped entirely; not even its job is
			// stored.
			if (header.getFixedDatetime() == null) {
				return;
			}
			tb = TriggerBuilder.newTrigger().startAt(header.getFixedDatetime());
		} else if (header.getCronExpression() != null) {
			tb = endAt(TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.cronSchedule(header.getCronExpression()))
					.startAt(startDate(header)), header);
		} else {
			firstLevelUserTaskScheduler.addJob(job, true);
			return;
		}
		Trigger trigger = tb.withIdentity(header.getId(), GROUP_TASK).usingJobData("isForNextExecTime", true).build();
		firstLevelUserTaskScheduler.scheduleJob(job, Collections.singleton(trigger), true);
	}

	private void remove(String taskId) throws Exception {
		firstLevelUserTaskScheduler.deleteJob(new JobKey(taskId, GROUP_TASK));
		if (fileWatcherManager != null) {
			fileWatcherManager.removeFileWatcher(taskId);
		}
	}

	private void runNow(TaskHeader received) throws Exception {
		JobKey key = new JobKey(received.getId(), GROUP_TASK);
		// A stored job is reused unchanged, keeping the version it was built with. Only a missing
		// job is rebuilt from the database, and it is rebuilt without a repeat start.
		if (!firstLevelUserTaskScheduler.checkExists(key)) {
			TaskHeader header = loadHeader(received);
			if (header == null) {
				return;
			}
			firstLevelUserTaskScheduler.addJob(createJob(header, null), true);
		}
		JobDataMap map = new JobDataMap();
		map.put("isForNextExecTime", false);
		// This map is merged over the job's data for this one firing. isTriggeredByRunAtOnce is
		// true only when the request named a creator.
		map.put("isTriggeredByRunAtOnce", received.getCreator() != null);
		map.put("creator", received.getCreator());
		firstLevelUserTaskScheduler.triggerJob(key, map);
	}

	private static boolean isRepeated(TaskHeader header) {
		// A null or 0 interval is not repeated, so such a task falls through to the immediate,
		// once or cron cases.
		return TaskExecModeEnum.REPEATED.value().equals(header.getExecMode()) && header.getRepeatInterval() != null
				&& header.getRepeatInterval().intValue() > 0;
	}

	private static Date startDate(TaskHeader header) {
		return header.getScheduleStartDate() == null ? new Date() : header.getScheduleStartDate();
	}

	/**
	 * The trigger that repeats a task every repeatInterval minutes from "triggerRepeatedStart" (or from the given
	 * start), flagged "isSencondaryTrigger".
	 */
	public static Trigger createSecondaryTrigger(String group, JobDataMap jobMap, Date start, int priority) {
		TaskHeader header = (TaskHeader) jobMap.get("taskHeader");
		Date from = start != null ? start : (Date) jobMap.get("triggerRepeatedStart");
		// The ".repeated" suffix keeps this trigger apart from the task's main trigger, e.g. task
		// 42 gets trigger "42.repeated".
		return repeatTrigger(header, from, priority).withIdentity(header.getId() + ".repeated", group)
				.usingJobData("isSencondaryTrigger", true).build();
	}

	private static TriggerBuilder<SimpleTrigger> repeatTrigger(TaskHeader header, Date from, int priority) {
		// Fires every repeatInterval minutes with no count limit, e.g. 15 from 08:00 gives 08:00,
		// 08:15, 08:30 and so on, stopping only at a BY_TIME end date.
		return endAt(TriggerBuilder.newTrigger().startAt(from).withPriority(priority)
				.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(header.getRepeatInterval()).repeatForever()), header);
	}

	/** ends the trigger at the task's schedule end date when the schedule ends by time */
	private static <T extends Trigger> TriggerBuilder<T> endAt(TriggerBuilder<T> tb, TaskHeader header) {
		// Only BY_TIME limits the trigger; a BY_COUNT end is enforced in computeTaskNextExecTime,
		// not here.
		if (ScheduleEndTypeEnum.BY_TIME.value().equals(header.getScheduleEndType()) && header.getScheduleEndDate() != null) {
			tb.endAt(header.getScheduleEndDate());
		}
		return tb;
	}

	/**
	 * The next time the task runs after now, or null when its schedule is exhausted.
	 */
	public static Date computeTaskNextExecTime(TaskHeader header, Trigger secondary, Date repeatedStart) {
		Date now = new Date();
		Date next = null;
		if (TaskExecModeEnum.IMMEDIATE.value().equals(header.getExecMode())) {
			return null;
		} else if (secondary != null) {
			next = secondary.getFireTimeAfter(now);
			// When the trigger yields no fire time after now but the repeat start is still ahead,
			// that start is the next run.
			if (next == null && repeatedStart != null && repeatedStart.after(now)) {
				next = repeatedStart;
			}
		} else if (TaskTriggerTypeEnum.ONCE.value().equals(header.getTriggerType())) {
			next = header.getFixedDatetime() != null && header.getFixedDatetime().after(now) ? header.getFixedDatetime() : null;
		} else if (header.getCronExpression() != null) {
			try {
				CronExpression cron = new CronExpression(header.getCronExpression());
				// The cron is evaluated from the schedule start when that is still ahead, else
				// from now. An unparsable expression is logged and yields null.
				Date from = header.getScheduleStartDate() != null && header.getScheduleStartDate().after(now) ? header.getScheduleStartDate() : now;
				next = cron.getNextValidTimeAfter(from);
			} catch (ParseException e) {
				logger.error(new StringBuilder("Invalid cron expression of task ").append(header.getId()).toString(), e);
			}
		}
		if (next == null) {
			return null;
		}
		// Both end checks apply to every trigger kind: e.g. with an end time of 18:00, a next run
		// at 18:30 is dropped.
		if (ScheduleEndTypeEnum.BY_TIME.value().equals(header.getScheduleEndType()) && header.getScheduleEndDate() != null
				&& next.after(header.getScheduleEndDate())) {
			return null;
		}
		// With an end count of 5 and execCount 5, the schedule is exhausted and null is returned.
		if (ScheduleEndTypeEnum.BY_COUNT.value().equals(header.getScheduleEndType()) && header.getScheduleEndCount() != null
				&& header.getExecCount() >= header.getScheduleEndCount().intValue()) {
			return null;
		}
		return next;
	}
}
