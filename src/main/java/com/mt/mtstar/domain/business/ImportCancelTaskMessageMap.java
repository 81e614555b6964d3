/*
 * Keeps one shared, thread-safe map from import task id to the user's answer. addCancelTaskMessage
 * fills it, and remove clears it per task.
 */
package com.mt.mtstar.domain.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mt.mtstar.domain.jms.ImportTaskIgnoreBean;

/**
 * The user's answers to imports waiting after parse errors: task id -> true to cancel, false to go on.
 */
public final class ImportCancelTaskMessageMap {

	private final static ImportCancelTaskMessageMap INSTANCE = new ImportCancelTaskMessageMap();

	/**
	 * ConcurrentHashMap rejects null keys, so addCancelTaskMessage skips beans without a task id.
	 */
	private final Map<String, Boolean> cancelTaskMessageMap = new ConcurrentHashMap<String, Boolean>();

	private ImportCancelTaskMessageMap() {
	}

	public static ImportCancelTaskMessageMap getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it are seen by every user of the
	 * singleton.
	 */
	public Map<String, Boolean> getCancelTaskMessageMap() {
		return cancelTaskMessageMap;
	}

	/**
	 * A second answer for the same task id replaces the first.
	 */
	public void addCancelTaskMessage(ImportTaskIgnoreBean bean) {
		if (bean != null && bean.getTaskId() != null) {
			cancelTaskMessageMap.put(bean.getTaskId(), bean.getIsCancel());
		}
	}

	public void remove(String taskId) {
		cancelTaskMessageMap.remove(taskId);
	}
}
