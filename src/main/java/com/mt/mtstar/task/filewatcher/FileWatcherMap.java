/*
 * Process-wide singleton registry of watchers keyed by task id, used by the manager when it
 * creates and removes watchers.
 */
package com.mt.mtstar.task.filewatcher;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StringUtils;

public class FileWatcherMap {

	private FileWatcherMap() {
	}

	private static FileWatcherMap instance;
	private ConcurrentHashMap<String, FileWatcher> map = new ConcurrentHashMap<String, FileWatcher>();

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static FileWatcherMap getInstance() {
		if (instance == null) {
			instance = new FileWatcherMap();
		}
		return instance;
	}

	public void addFileWatcher(String taskId, FileWatcher fileWatcher) {
		if (fileWatcher == null) {
			return;
		}

		// putIfAbsent keeps the first watcher stored under an id; a later one for the same id is
		// not stored.
		map.putIfAbsent(taskId, fileWatcher);
	}

	public FileWatcher getFileWatcher(String taskId) {
		// ConcurrentHashMap rejects null keys, so null and empty ids return null instead of
		// reaching the map.
		if(!StringUtils.isEmpty(taskId)){
			return map.get(taskId);
		}
		return null;
	}

	public void removeFileWatcher(String taskId) {
		if(!StringUtils.isEmpty(taskId)){
			map.remove(taskId);
		}
	}
}
