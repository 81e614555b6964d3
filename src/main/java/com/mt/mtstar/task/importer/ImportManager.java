package com.mt.mtstar.task.importer;

import com.mt.mtstar.domain.entity.ImportLog;
import com.mt.mtstar.domain.entity.Task;

/**
 * All the import should extends this interface.
 */

@Deprecated
public interface ImportManager {
	/**
	 * After importing, need to log the import action with ImportLog, to
	 * know how many data imported and when and what to import.
	 * @param taskId
	 * @param task
	 * @return an ImportLog describing the result of the import.
	 */
	public ImportLog doImport(String taskId, Task task);
}
