/*
 * Watches a remote FTP path by polling it every POLLING_INTERVAL seconds with rdp4j. The
 * constructor parses the path into an FtpBean, adds the login name, password and transfer mode,
 * and prepares a poller builder around an FtpDirectory. start launches the poller and stop ends
 * it. The inner listener keeps fileVersion at the file's last modified time and, on add or modify,
 * calls onFileChange to schedule the task. A failure during construction is only logged and leaves
 * the builder null, so start and stop then do nothing.
 */
package com.mt.mtstar.task.filewatcher.ftp;

import com.github.drapostolos.rdp4j.DirectoryListener;
import com.github.drapostolos.rdp4j.DirectoryPoller;
import com.github.drapostolos.rdp4j.DirectoryPollerBuilder;
import com.github.drapostolos.rdp4j.FileAddedEvent;
import com.github.drapostolos.rdp4j.FileModifiedEvent;
import com.github.drapostolos.rdp4j.FileRemovedEvent;
import com.github.drapostolos.rdp4j.InitialContentEvent;
import com.github.drapostolos.rdp4j.InitialContentListener;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.task.filewatcher.AbstractFileWatcher;
import com.mt.mtstar.task.filewatcher.FileWatcher;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpFileWatcher extends AbstractFileWatcher implements FileWatcher {

	private static final Logger logger = LoggerFactory.getLogger(FtpFileWatcher.class);

	private FtpBean ftpBean;
	private DirectoryPollerBuilder directoryPollerBuilder;
	private DirectoryPoller directoryPoller;

	public FtpFileWatcher(String taskId, TaskScheduler taskScheduler, String ftpPath, String userName, String password, Integer remoteTransMode) {
		this.taskId = taskId;
		this.taskScheduler = taskScheduler;
		this.ftpBean = FtpTool.parseFtpPath(ftpPath);
		this.ftpBean.setLoginName(userName);
		this.ftpBean.setLoginPwd(password);
		this.ftpBean.setRemoteTransMode(remoteTransMode);

		try {
			PolledDirectory polledDirectory = new FtpDirectory(ftpBean);

			directoryPollerBuilder = DirectoryPoller.newBuilder().addPolledDirectory(polledDirectory).addListener(new FtpFileWatcherListener())
					.setPollingInterval(POLLING_INTERVAL, TimeUnit.SECONDS);

		} catch (Exception e) {
			logger.error("Error while watch ftp file: " + ftpPath, e);
		}
	}

	@Override
	public void start() {
		if (directoryPollerBuilder != null) {
			// The running poller is kept so that stop can end it.
			directoryPoller = directoryPollerBuilder.start();
		}
	}

	@Override
	public void stop() {
		if (directoryPoller != null) {
			directoryPoller.stop();
		}
	}

	private class FtpFileWatcherListener implements DirectoryListener, InitialContentListener {

		@Override
		public void initialContent(InitialContentEvent event) {
			try {
				// Only the first listed file's time is used; with no files the version is the
				// epoch, that is new Date(0).
				if (!event.getFiles().isEmpty()) {
					fileVersion = new Date(event.getFiles().iterator().next().lastModified());
				} else {
					fileVersion = new Date(0L);
				}
			} catch (IOException e) {
				logger.error("Error on ftp file watcher start", e);
			}
		}

		@Override
		public void fileAdded(FileAddedEvent event) {
			try {
				// fileVersion is set before onFileChange, so getFileVersion already returns the
				// new time while scheduling runs; if lastModified throws, neither happens.
				fileVersion = new Date(event.getFileElement().lastModified());
				onFileChange();
			} catch (IOException e) {
				logger.error("Error on ftp file added", e);
			}
		}

		/**
		 * A removal leaves fileVersion unchanged and schedules nothing.
		 */
		@Override
		public void fileRemoved(FileRemovedEvent event) {

		}

		@Override
		public void fileModified(FileModifiedEvent event) {
			try {
				// Same order as for an added file: record the new time first, then schedule.
				fileVersion = new Date(event.getFileElement().lastModified());
				onFileChange();
			} catch (IOException e) {
				logger.error("Error on ftp file modified", e);
			}
		}

	}

	@Override
	public Date getFileVersion() {
		return fileVersion;
	}

}
