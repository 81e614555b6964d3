package com.mt.mtstar.service.system;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.AbstractService;
import com.mt.mtstar.task.scheduler.TaskScheduler;

/**
 * The system configuration rows. The scale status check and the automatic backup are system tasks (id = their
 * TaskTypeEnum value) scheduled by cron expression; a changed interval or time rewrites the expression and the
 * version of the task and has the scheduler re-schedule it.
 */
@Component
public class SystemConfigService extends AbstractService<SystemConfig> {

	private final static Logger logger = LoggerFactory.getLogger(SystemConfigService.class);

	@Resource
	private ApplicationContext applicationContext;

	/**
	 * Fills SystemConfigSettings from the rows.
	 */
	public void loadConfig() {
		SystemConfigSettings.getInstance().update(list(null, null));
	}

	/**
	 * @param interval seconds between two scale status checks
	 */
	public void changeScaleMonitorInterval(int interval) {
		reschedule(TaskTypeEnum.SCALE_STATUS_CHECK.value(), toCronExpression(interval));
	}

	/**
	 * @param backupTime the time of day of the automatic backup
	 */
	public void changeAutoBackupTime(Date backupTime) {
		Calendar c = Calendar.getInstance();
		c.setTime(backupTime);
		reschedule(TaskTypeEnum.BACKUP.value(), new StringBuilder().append(c.get(Calendar.SECOND)).append(" ")
				.append(c.get(Calendar.MINUTE)).append(" ").append(c.get(Calendar.HOUR_OF_DAY)).append(" * * ?")
				.toString());
	}

	private void reschedule(String taskId, String cronExpression) {
		int count = getSession()
				.createQuery("update " + Task.class.getName()
						+ " e set e.cronExpression = :cron, e.mDatetime = :now where e.id = :id")
				.setParameter("cron", cronExpression).setParameter("now", new Date()).setParameter("id", taskId)
				.executeUpdate();
		if (count == 0) {
			logger.warn(new StringBuilder("System task ").append(taskId).append(" is not found.").toString());
			return;
		}
		TaskHeader header = new TaskHeader();
		header.setId(taskId);
		header.setTaskType(taskId);
		header.setAction(1);
		applicationContext.getBean("taskScheduler", TaskScheduler.class).schedule(header);
	}

	/**
	 * A cron expression firing every interval seconds: below a minute on the seconds of each minute, else on whole
	 * minutes, from an hour on whole hours.
	 */
	static String toCronExpression(int interval) {
		if (interval <= 0) {
			interval = 60;
		}
		if (interval < 60) {
			return "0/" + interval + " * * * * ?";
		}
		int minutes = Math.round(interval / 60f);
		if (minutes < 60) {
			return "0 0/" + minutes + " * * * ?";
		}
		return "0 0 0/" + Math.min(Math.round(minutes / 60f), 23) + " * * ?";
	}
}
