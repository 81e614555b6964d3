package com.mt.mtstar.domain.business;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ids of the export tasks the user cancelled; the export checks them between its steps.
 */
public final class ExportCancelTaskSet {

	private final static Set<String> TASK_IDS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	private ExportCancelTaskSet() {
	}

	public static void cancel(String taskId) {
		TASK_IDS.add(taskId);
	}

	public static boolean isCancelled(String taskId) {
		return TASK_IDS.contains(taskId);
	}

	public static void tryRemove(String taskId) {
		TASK_IDS.remove(taskId);
	}
}
