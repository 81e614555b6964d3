/*
 * Lifecycle contract for a watcher: start, stop, and the last seen file modification time.
 */
package com.mt.mtstar.task.filewatcher;

import java.util.Date;

public interface FileWatcher {

	public void start();

	public void stop();

	public Date getFileVersion();

}
