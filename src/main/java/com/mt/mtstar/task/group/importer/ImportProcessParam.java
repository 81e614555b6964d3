/*
 * Groups the objects one import run passes between its steps: the import task, the execution
 * message bean, the import log with its detail rows, the sub-task result and a text detail. It is
 * a plain holder with no logic, and every field is null until its setter is called.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.ImportLog;
import com.mt.mtstar.domain.entity.ImportLogDetail;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.jms.TaskExecBean;

import java.util.List;

public class ImportProcessParam {

	private TaskImport taskImport;

	private TaskExecBean taskExecBean;

	private ImportLog importLog;

	/**
	 * The sub-task result to report for this run. It is a SubTaskResultDto, unlike the int codes
	 * carried by ImportFileGeneratorResult.
	 */
	private SubTaskResultDto result;

	/**
	 * Kept as a String, apart from the numeric detail codes that ImportExportUtils produces.
	 */
	private String importResultDetail;

	/**
	 * The list reference is stored and returned as given, so changes made through the getter show
	 * up in every holder of the same list.
	 */
	private List<ImportLogDetail> importLogDetails;

	public TaskImport getTaskImport() {
		return taskImport;
	}

	public void setTaskImport(TaskImport taskImport) {
		this.taskImport = taskImport;
	}

	public TaskExecBean getTaskExecBean() {
		return taskExecBean;
	}

	public void setTaskExecBean(TaskExecBean taskExecBean) {
		this.taskExecBean = taskExecBean;
	}

	public ImportLog getImportLog() {
		return importLog;
	}

	public void setImportLog(ImportLog importLog) {
		this.importLog = importLog;
	}

	public SubTaskResultDto getResult() {
		return result;
	}

	public void setResult(SubTaskResultDto result) {
		this.result = result;
	}

	public String getImportResultDetail() {
		return importResultDetail;
	}

	public void setImportResultDetail(String importResultDetail) {
		this.importResultDetail = importResultDetail;
	}

	public List<ImportLogDetail> getImportLogDetails() {
		return importLogDetails;
	}

	public void setImportLogDetails(List<ImportLogDetail> importLogDetails) {
		this.importLogDetails = importLogDetails;
	}
	
	

}
