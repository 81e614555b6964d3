package com.mt.mtstar.domain.business;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ids of the tasks stopped by the user, which must not be re-scheduled while they run.
 */
public final class StopScheduledTaskSet {

	private final static Set<String> TASK_IDS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	private StopScheduledTaskSet() {
	}

	public static void stopTask(String taskId) {
		TASK_IDS.add(taskId);
	}

	public static void removeTask(String taskId) {
		TASK_IDS.remove(taskId);
	}

	public static boolean isStopped(String taskId) {
		return TASK_IDS.contains(taskId);
	}
}
