/*
 * Listens for Quartz job scheduling and, for primary triggers flagged for it, recomputes a task's
 * next execution time, stores it and announces it over JMS. The job detail is read from the
 * first-level user task scheduler, which is looked up lazily. Its data map supplies the task
 * header, id, version and an optional repeated-start date. A secondary trigger is built only when
 * that date is present, and both feed the next-time computation. A null next time marks the task
 * finished. Exceptions after the trigger-flag check are logged rather than rethrown to Quartz.
 */
package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.task.TaskService;

import java.util.Date;

import javax.annotation.Resource;

import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.listeners.SchedulerListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class UpdateTaskNextExecTimeSchedulerListener extends
		SchedulerListenerSupport {
	private static final Logger logger = LoggerFactory
			.getLogger(UpdateTaskNextExecTimeSchedulerListener.class);

	@Autowired
	private ApplicationContext applicationContext;
	private Scheduler firstLevelUserTaskScheduler;

	@Resource
	private TaskService taskService;
	@Resource
	private JmsSender jmsSender;

	/**
	 * The scheduler is fetched by bean name from the application context on first use and cached
	 * in the field after that.
	 */
	public Scheduler getFirstLevelUserTaskScheduler() {
		if (this.firstLevelUserTaskScheduler == null) {
			this.firstLevelUserTaskScheduler = applicationContext.getBean(
					"firstLevelUserTaskScheduler",
					Scheduler.class);
		}

		return this.firstLevelUserTaskScheduler;
	}

	@Override
	public void jobScheduled(Trigger trigger) {
		JobDataMap triggerDataMap = trigger.getJobDataMap();
		// Secondary triggers are ignored, so only a primary trigger's scheduling updates the
		// stored next time.
		if (triggerDataMap.containsKey("isSencondaryTrigger")) {
			return;
		}

		try {
			JobDataMap map = getFirstLevelUserTaskScheduler()
					.getJobDetail(trigger.getJobKey()).getJobDataMap();
			// A job whose map says the task is currently executing is left alone.
			boolean isTaskExec = map
					.getBooleanValue("isTaskExec");
			if (isTaskExec) {
				return;
			}

			boolean isForNextExecTime = triggerDataMap
					.getBooleanValue("isForNextExecTime");
			if (!isForNextExecTime) {
				return;
			}

			Trigger secondary = null;
			Date repeatedStart = null;
			// Without a repeated-start date, both secondary and repeatedStart stay null when they
			// are passed to the computation.
			if (map.containsKey("triggerRepeatedStart")) {
				repeatedStart = (Date) map
						.get("triggerRepeatedStart");
				secondary = QuartzWrapperTaskScheduler.createSecondaryTrigger(
						trigger.getKey().getGroup(), map, null,
						trigger.getPriority());
			}

			TaskHeader taskHeader = (TaskHeader) map
					.get("taskHeader");
			Date nextFire = QuartzWrapperTaskScheduler.computeTaskNextExecTime(
					taskHeader, secondary, repeatedStart);

			String taskId = map
					.getString("taskId");
			Date version = (Date) map
					.get("taskVersion");
			// The version read from the job map goes along with the update, and only a result of
			// exactly one updated row leads to the finished flag and the JMS message.
			int count = this.taskService.update(taskId, version, nextFire);
			if (count == 1) {
				boolean isFinished = false;
				// A null next time means no further run, so the task is flagged finished before
				// the message is sent with isFinished true.
				if (nextFire == null) {
					isFinished = true;
					taskService.updateIsFinished(taskId, version);
				}
				jmsSender.sendTaskNextExecUpdated(taskId, version, nextFire,
						isFinished, null);
			}
		} catch (Exception e) {
			logger.error("Exception while updating task's next exec time in SchedulerListener.", e);
		}
	}
}
