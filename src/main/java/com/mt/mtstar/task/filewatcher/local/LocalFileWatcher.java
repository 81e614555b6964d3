/*
 * Watches a local file through a FileChangeNotifier that runs on its own thread. The constructor
 * reads the current modification time into fileVersion and registers an observer that refreshes it
 * and calls onFileChange on each notification. An IOException during setup is logged and leaves
 * the notifier null, so start and stop do nothing.
 */
package com.mt.mtstar.task.filewatcher.local;

import com.mt.mtstar.task.filewatcher.AbstractFileWatcher;
import com.mt.mtstar.task.filewatcher.FileWatcher;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.io.IOException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于FileChangeNotifier的实现
 */
public class LocalFileWatcher extends AbstractFileWatcher implements FileWatcher {

	private static final Logger logger = LoggerFactory.getLogger(LocalFileWatcher.class);

	private FileChangeNotifier fileChangeNotifier;

	public LocalFileWatcher(String taskId, TaskScheduler taskScheduler, String filePath) {
		this.taskId = taskId;
		this.taskScheduler = taskScheduler;

		try {
			fileChangeNotifier = new FileChangeNotifier(filePath);
			fileVersion = new Date(fileChangeNotifier.getLastModi());
			fileChangeNotifier.addObserver(new Observer() {
				@Override
				public void update(Observable o, Object arg) {
					fileVersion = new Date(((FileChangeNotifier) o).getLastModi());
					onFileChange();
				}
			});
		} catch (IOException e) {
			logger.error("Error while watch local file: " + filePath, e);
		}
	}

	@Override
	public void start() {
		if (fileChangeNotifier != null) {
			// Each call to start runs the same notifier on a new thread; stop closes the notifier
			// and does not interrupt the thread.
			Thread thread = new Thread(fileChangeNotifier);
			thread.start();
		}
	}

	@Override
	public void stop() {
		if (fileChangeNotifier != null) {
			try {
				fileChangeNotifier.close();
			} catch (IOException e) {
				logger.error("Error while stopping local file watcher.", e);
			}
		}
	}

	@Override
	public Date getFileVersion() {
		return fileVersion;
	}

}
