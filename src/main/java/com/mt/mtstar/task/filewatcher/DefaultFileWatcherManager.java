/*
 * Builds, starts and registers a watcher for a task, choosing the kind from the header's source
 * type, and later stops and unregisters it by task id. FileWatcherMap is the shared registry that
 * links createFileWatcher to removeFileWatcher.
 */
package com.mt.mtstar.task.filewatcher;

import com.mt.mtstar.common.util.SystemUtils;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.filewatcher.ftp.FtpFileWatcher;
import com.mt.mtstar.task.filewatcher.local.LocalFileWatcher;
import com.mt.mtstar.task.filewatcher.local.LocalFileWatcherAlternative;
import com.mt.mtstar.task.scheduler.TaskScheduler;

public class DefaultFileWatcherManager implements FileWatcherManager {

	@Override
	public void createFileWatcher(TaskHeader taskHeader, TaskScheduler taskScheduler) {
		FileWatcher fileWatcher = null;

		if ("LOCAL_SERVER".equals(taskHeader.getSourceDatafileUrlType())) {
			// When SystemUtils.isJDK_7() is true the notifier-based watcher is used; otherwise the
			// polling alternative watches the same path.
			if (SystemUtils.isJDK_7()) {
				fileWatcher = new LocalFileWatcher(taskHeader.getId(), taskScheduler, taskHeader.getSourceDatafilePath());
			} else {
				fileWatcher = new LocalFileWatcherAlternative(taskHeader.getId(), taskScheduler,
						taskHeader.getSourceDatafilePath());
			}
		} else if ("REMOTE".equals(taskHeader.getSourceDatafileUrlType())) {
			fileWatcher = new FtpFileWatcher(taskHeader.getId(), taskScheduler, taskHeader.getSourceDatafilePath(),
					taskHeader.getRemoteLoginName(), taskHeader.getRemoteLoginPwd(), taskHeader.getRemoteTransMode());
		}

		// Any source type other than the two strings leaves fileWatcher null, so nothing is
		// started or registered.
		if (fileWatcher != null) {
			fileWatcher.start();
			FileWatcherMap.getInstance().addFileWatcher(taskHeader.getId(), fileWatcher);
		}
	}

	@Override
	public void removeFileWatcher(String taskId) {
		// An unregistered or empty id finds nothing, so the call does nothing.
		FileWatcher fileWatcher = FileWatcherMap.getInstance().getFileWatcher(taskId);
		if (fileWatcher != null) {
			fileWatcher.stop();
			FileWatcherMap.getInstance().removeFileWatcher(taskId);
		}
	}

}
