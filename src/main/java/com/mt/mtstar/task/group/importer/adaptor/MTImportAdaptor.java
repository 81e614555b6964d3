/*
 * Extends the native import API with task assignment and a path-based import entry point.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.task.group.importer.api.MtImportApi;

public interface MTImportAdaptor extends MtImportApi {
	void setTaskImport(TaskImport taskImport);
	int doImport(String configFilePath);
}
