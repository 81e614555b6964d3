/*
 * Watches a local path by polling it every POLLING_INTERVAL seconds with rdp4j; the manager picks
 * it when SystemUtils.isJDK_7() is false. The constructor wraps the path in a LocalFileDirectory
 * and prepares a poller builder, start launches the poller, and stop ends it. The inner listener
 * sets fileVersion from the initial content, refreshes it and calls onFileChange on adds and
 * modifications, and ignores removals.
 */
package com.mt.mtstar.task.filewatcher.local;

import com.github.drapostolos.rdp4j.DirectoryListener;
import com.github.drapostolos.rdp4j.DirectoryPoller;
import com.github.drapostolos.rdp4j.DirectoryPollerBuilder;
import com.github.drapostolos.rdp4j.FileAddedEvent;
import com.github.drapostolos.rdp4j.FileModifiedEvent;
import com.github.drapostolos.rdp4j.FileRemovedEvent;
import com.github.drapostolos.rdp4j.InitialContentEvent;
import com.github.drapostolos.rdp4j.InitialContentListener;
import com.mt.mtstar.task.filewatcher.AbstractFileWatcher;
import com.mt.mtstar.task.filewatcher.FileWatcher;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FileChangeNotifier的替代实现，通过轮询检测文件变化。
 */
public class LocalFileWatcherAlternative extends AbstractFileWatcher implements FileWatcher {

	private static final Logger logger = LoggerFactory.getLogger(LocalFileWatcherAlternative.class);

	private DirectoryPollerBuilder directoryPollerBuilder;
	private DirectoryPoller directoryPoller;

	public LocalFileWatcherAlternative(String taskId, TaskScheduler taskScheduler, String filePath) {
		this.taskId = taskId;
		this.taskScheduler = taskScheduler;

		try {
			// Any exception here is caught and logged, leaving the builder null, so start does
			// nothing and stop finds no poller.
			directoryPollerBuilder = DirectoryPoller.newBuilder().addPolledDirectory(new LocalFileDirectory(new File(filePath)))
					.addListener(new LocalFileWatcherListener()).setPollingInterval(POLLING_INTERVAL, TimeUnit.SECONDS);
		} catch (Exception e) {
			logger.error("Error while watch local file: " + filePath, e);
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

	private class LocalFileWatcherListener implements DirectoryListener, InitialContentListener {

		@Override
		public void initialContent(InitialContentEvent event) {
			try {
				// Only the first listed file's time is used; an empty listing gives the epoch, new
				// Date(0).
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
				// The time is recorded before onFileChange, so getFileVersion returns it during
				// scheduling; if lastModified throws, nothing is scheduled.
				fileVersion = new Date(event.getFileElement().lastModified());
				onFileChange();
			} catch (IOException e) {
				logger.error("Error on ftp file added", e);
			}
		}

		/**
		 * A removal leaves fileVersion as it was and schedules nothing.
		 */
		@Override
		public void fileRemoved(FileRemovedEvent event) {

		}

		@Override
		public void fileModified(FileModifiedEvent event) {
			try {
				// Same order as for an added file: record the time, then schedule.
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
