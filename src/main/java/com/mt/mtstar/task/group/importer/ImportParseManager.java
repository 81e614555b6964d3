package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.domain.jms.ImportStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.task.group.importer.api.MtImportApi;

import java.util.Map;

public interface ImportParseManager {

	/**
	 * Execute import procesing, consume xml file create within or after import.
	 * 
	 * @param xmlCount xml file count import will create
	 * @param apiMap mt import api map
	 * @param taskId import task exec id
	 * @return parse task result
	 */
	ImportStatusBean doParse(int xmlCount, Map<MtImportApi, String> apiMap, String imporTemplatePath, String taskId, TaskExecBean taskExecBean);
}
