/*
 * Configures the inherited Quartz wrapper scheduler with a default file watcher manager when it is
 * constructed.
 */
package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.task.filewatcher.DefaultFileWatcherManager;

public class FileWatcherQuartzWrapperTaskScheduler extends QuartzWrapperTaskScheduler implements
		TaskScheduler {
	
	public FileWatcherQuartzWrapperTaskScheduler() {
		fileWatcherManager = new DefaultFileWatcherManager();
	}

}
