/*
 * A Quartz job that deletes aged files under the installation root and then asks nine services to
 * clean their database records. Files are handled before the database. Each database step has its
 * own try, so one failure does not stop the rest, and execute catches any Throwable, so the
 * scheduler never receives an exception. Log and backup retention periods come from
 * SystemConfigSettings, while the temporary directories use fixed periods.
 * DisallowConcurrentExecution stops Quartz from running two instances of this job definition at
 * the same time.
 */
package com.mt.mtstar.task.cleaner;

import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.service.device.ScaleOnlineLogService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.log.GroupTaskLogService;
import com.mt.mtstar.service.log.ImportLogService;
import com.mt.mtstar.service.log.PluChangeLogService;
import com.mt.mtstar.service.log.SyncLogService;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.service.task.TaskTransLogService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scheduled autocleaning job
 */
@DisallowConcurrentExecution
public class CleanJob implements Job {

	private static final Logger logger = LoggerFactory.getLogger(CleanJob.class);

	/**
	 * Only the getter and setter below read or write this value; nothing in the job's work uses
	 * it.
	 */
	private String taskId;

	@Resource
	private TaskService taskService;

	@Resource
	private TaskExecService taskExecService;

	@Resource
	private ScaleService scaleService;

	@Resource
	private GroupTaskLogService groupTaskLogService;

	@Resource
	private TaskTransLogService taskTransLogService;

	@Resource
	private ImportLogService importLogService;

	@Resource
	private PluChangeLogService pluChangeLogService;

	@Resource
	private ScaleOnlineLogService scaleOnlineLogService;

	@Resource
	private SyncLogService syncLogService;

	@Override
	public void execute(JobExecutionContext jCxt) throws JobExecutionException {
		try {
			cleanFile();
			cleanDatabase();
		} catch (Throwable t) {
			logger.error("Exception while executing auto clean job.", t);
		}
	}

	/**
	 * Clean specified files and directories.<br>
	 * 
	 * 1. Log files..reserve system log days.<br>
	 * 2. Temporary files..reserve 1 day (download) or 6 hours.<br>
	 * 3. Backup files..reserve backup days.
	 */
	private void cleanFile() {
		// get current directory
		Date now = new Date();
		String currentPathString = System.getProperty("user.dir");
		// The root is two levels above the working directory; for example, root/taskserver/bin
		// resolves to root, and every path below is relative to it.
		File rootDir = new File(currentPathString).getParentFile().getParentFile();

		// log directories: reserve system log days
		int days = SystemConfigSettings.getInstance().getSysLogReserveDays();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(now);
		// Subtracting the reserve days gives the cutoff; with 30 days, entries last modified more
		// than 30 days before now are deleted.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		Date target = calendar.getTime();
		String[] logDirArray = { "webapp/logs", "webapp/webapps/mtstar/WEB-INF/logs", "jre/bin/Log",
				"taskserver/logs", "lib/native/Log", "sender/logs", "receiver/logs",
				"receiver/webapps/mtstar-rz/WEB-INF/logs" };

		for (String logDirPath : logDirArray) {
			File f = new File(rootDir, logDirPath);
			deleteDirOrFile(f, target);
		}

		// temp file of download director: reserve 1 day
		calendar.setTime(now);
		// The calendar is reset to now before each offset, so the cutoffs do not build on one
		// another.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		File tempDir = new File(rootDir, "webapp/webapps/mtstar/download");
		deleteDirOrFile(tempDir, calendar.getTime());

		// temp directories: reserve last 6 hours
		calendar.setTime(now);
		// Temporary data directories keep only the last six hours.
		calendar.add(Calendar.HOUR_OF_DAY, -6);
		String[] tempDirArray = { "jre/bin/Data", "taskserver/bin/xmldump", "lib/native/Data" };

		for (String tempDirPath : tempDirArray) {
			tempDir = new File(rootDir, tempDirPath);
			deleteDirOrFile(tempDir, calendar.getTime());
		}

		// backup directory: reserve backup days
		days = SystemConfigSettings.getInstance().getBackupReserveDays();
		calendar.setTime(now);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		tempDir = new File(rootDir, "backup");
		deleteDirOrFile(tempDir, calendar.getTime());
	}

	/**
	 * Delete the entries of a folder that are older than the target date.
	 * 
	 * @param file
	 * @param target
	 */
	private void deleteDirOrFile(File file, Date target) {
		// A path that does not exist is skipped without any error.
		if (!file.exists()) {
			return;
		}
		try {
			// Only direct children are checked. A child directory is judged by its own
			// modification time and, if it is older, deleted together with everything inside it.
			for (File f : file.listFiles()) {
				// isFileOlder compares the last-modified time with the cutoff date.
				if (FileUtils.isFileOlder(f, target)) {
					// deleteQuietly does not throw, so an entry that cannot be deleted stays in
					// place and the loop goes on.
					FileUtils.deleteQuietly(f);
				}
			}
		} catch (Exception e) {
			logger.error("Exception cleaning file or dir.",e);
		}
	}

	/**
	 * Each service cleans its own records. Failures are logged one by one, so the later steps
	 * still run.
	 */
	private void cleanDatabase() {
		try {
			taskService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning task.", e);
		}

		try {
			taskExecService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning task exec.", e);
		}

		try {
			scaleService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning scale.", e);
		}

		try {
			groupTaskLogService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning group task log.", e);
		}

		try {
			taskTransLogService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning task trans log.", e);
		}

		try {
			importLogService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning import log.", e);
		}

		try {
			pluChangeLogService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning plu change log.", e);
		}

		try {
			scaleOnlineLogService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning scale online log.", e);
		}

		try {
			syncLogService.clean();
		} catch (Exception e) {
			logger.error("Exception cleaning sync log.", e);
		}
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
