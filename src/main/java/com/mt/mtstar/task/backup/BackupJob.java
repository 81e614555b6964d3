/*
 * Quartz job that runs a database backup through the injected DatabaseManager, but only while
 * automatic backup is enabled, and logs the result.
 */
package com.mt.mtstar.task.backup;

import com.mt.mtstar.domain.business.SystemConfigSettings;

import javax.annotation.Resource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz won't start this job again while a run is still in progress, so backups never overlap.
 */
@DisallowConcurrentExecution
public class BackupJob implements Job {

    private static final Logger logger = LoggerFactory.getLogger(BackupJob.class);

    @Resource
    private DatabaseManager databaseManager;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // The setting is read again on every run, so turning it off skips later runs.
            if (!SystemConfigSettings.getInstance().isAutoDatabaseBackup()) {
                return;
            }

            logger.info("Start to backup database...");
            if (!databaseManager.backup(null)) {
                logger.info("Database backup failed.");
            } else {
                logger.info("Database backup succeeded.");
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so Quartz sees the run as finished normally.
            logger.error("Exception while executing auto backup database job.", e);
        }
    }
}
