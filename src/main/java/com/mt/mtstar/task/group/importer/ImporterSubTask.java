/*
 * Runs one import sub-task. It loads the TaskImport and starts an ImportLog, then drives an
 * ImportFileGenerator through copying, checking, counting, config generation and API lookup.
 * ImportParseManager parses the data and ImportWriteManager writes it. execute owns the log and
 * saves it; processImport fills the shared ImportProcessParam with the result, the per-type
 * ImportLogDetail rows and a summary string. Between steps, cancellation is read from the
 * process-wide ImportCancelTaskMessageMap singleton, keyed by task id. Every failure path goes
 * through setTaskResultFailed, which marks the result failed and adds zero-count detail rows.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.ImportSourceEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.SyncStatusEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ImportCancelTaskMessageMap;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.domain.entity.ImportLog;
import com.mt.mtstar.domain.entity.ImportLogDetail;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.entity.User;
import com.mt.mtstar.domain.jms.ImportStatusBean;
import com.mt.mtstar.domain.jms.ImportWriteStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.service.auth.UserService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.log.ImportLogDetailService;
import com.mt.mtstar.service.log.ImportLogService;
import com.mt.mtstar.service.task.TaskImportService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.SubTask;
import com.mt.mtstar.task.group.importer.adaptor.MTImportAdaptor;
import com.mt.mtstar.task.group.importer.api.MtImportApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

/**
 * @className ImporterSubTask.java
 * @description import sub task
 */
public class ImporterSubTask implements SubTask {

	private static final Logger logger = LoggerFactory
			.getLogger(ImporterSubTask.class);
	// max progress
	public static final int PARSE_PERCENT = 40;
	public static final int WRITE_PERCENT = 60;

	public static final int BATCH_SIZE = 500;
	// max parse error count
	public static final int MAX_PARSE_ERROR_COUNT = 500;
	/**
	 * Sits under the JVM working directory. processImport deletes this whole directory before each
	 * import, so nothing placed here survives into the next run.
	 */
	public static final String IMPORT_DIR_PATH = System.getProperty("user.dir")
			+ File.separator + "import" + File.separator;
	public static final String SOURCE_FOLDER_NAME = "source";
	public static final String CONFIG_FILE_NAME = "MTImportConfig.xml";

	public static final String PARSED_DATA_FOLDER_NAME = "parsed";
	public static final String LOG_FOLDER_NAME = "log";
	public static final String PARSE_RESULT_FILE_NAME = "ParseResult.xml";

	// max number of polls while waiting for the task message
	public static final int MAX_WAIT_POLL_COUNT = 20;
	// wait 1000 millisecond each time
	public static final int WAIT_POLL_INTERVAL = 1000;

	@Resource
	private TaskImportService taskImportService;

	@Resource
	private TaskService taskService;

	/**
	 * The one bean named importJaxb2Marshaller is injected twice, once for each interface. Both
	 * fields are passed to the generator's getXmlCount, and the marshaller alone goes to
	 * generateConfigFiles.
	 */
	@Resource(name = "importJaxb2Marshaller")
	private Marshaller marshaller;

	@Resource(name = "importJaxb2Marshaller")
	private Unmarshaller unmarshaller;

	@Resource
	private JmsSender jmsSender;

	@Resource
	private ImportParseManager importParseManager;

	@Resource
	private ImportWriteManager importWriteManager;

	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;

	@Resource
	private ImportLogService importLogService;

	@Resource
	private ImportLogDetailService importLogDetailService;

	@Resource
	private UserService userService;

	/**
	 * Spring fills this map with every MTImportAdaptor bean, keyed by bean name. It is handed
	 * unchanged to the generator's getImportApis.
	 */
	@Resource
	private Map<String, MTImportAdaptor> importAdaptorMap;

	/**
	 * Builds the result from the context keys subTaskInfo, isScheduled, execBean, taskExecId and
	 * creator. processImport sets the outcome, then the log is completed and saved. Any exception
	 * thrown here, including one after a successful import (user lookup or save), turns the
	 * returned result into FAILED with an unknown-error detail.
	 */
	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {
		SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
		Short isScheduled = (Short) context.get("isScheduled");
		TaskExecBean taskExecBean = null;
		// execBean is only read for scheduled runs, so a null taskExecBean marks a manual run
		// everywhere below.
		if (OnOffEnum.ON.value().equals(isScheduled)) {
			taskExecBean = (TaskExecBean) context.get("execBean");
		}
		String taskExecId = (String) context.get("taskExecId");
		String creator = (String) context.get("creator");

		SubTaskResultDto result = new SubTaskResultDto();

		try {
			TaskImport taskImport = taskImportService.find(subTask
					.getId());
			ImportLog importLog = new ImportLog();
			importLog.setTask(taskImport.getTask());
			importLog.setTaskImport(taskImport);
			importLog.setStoreNo(0);
			TaskExec taskExec = new TaskExec();
			// Only the id is set here; createGroupTaskLogDetail later reuses this same id as the
			// GroupTaskLog id.
			taskExec.setId(taskExecId);
			importLog.setTaskExec(taskExec);
			importLog.setbDatetime(new Date());
			// Manual means no exec bean, so scheduled runs are stored as OFF.
			importLog
					.setIsManual(taskExecBean == null ? OnOffEnum.ON.value()
							: OnOffEnum.OFF.value());
			importLog.setIsDetailed(OnOffEnum.OFF.value());
			importLog.setSyncStatus(OnOffEnum.OFF.value());

			ImportProcessParam importProcessParam = new ImportProcessParam();
			importProcessParam.setTaskImport(taskImport);
			importProcessParam.setTaskExecBean(taskExecBean);
			importProcessParam.setImportLog(importLog);
			importProcessParam.setResult(result);

			// Fills result, the detail list and the summary string. It catches exceptions from its
			// own steps and records them in result instead of throwing.
			processImport(importProcessParam);

			importLog.seteDatetime(new Date());
			// Elapsed time in milliseconds: a start at 10:00:00.000 and an end at 10:00:02.500
			// store 2500.
			importLog.setElapsed((int) (importLog.geteDatetime().getTime() - importLog.getbDatetime().getTime()));
			importLog.setResult(result.getResult());
			importLog.setResultDetail(result.getResultDetail());

			// Scheduled runs with a creator id show the login name in brackets, e.g.
			// "Scheduled(admin)"; without one, just "Scheduled". Manual runs use the login name of
			// the task's creator.
			if (OnOffEnum.ON.value().equals(isScheduled)) {
				if (!StringUtils.isEmpty(creator)) {
					User user = userService.find(creator);
					creator = user.getLoginName();
					importLog.setOperator("Scheduled(" + creator + ")");
				} else {
					importLog.setOperator("Scheduled");
				}
			} else {
				User user = userService.find(taskImport.getTask()
						.getCreator());
				creator = user.getLoginName();
				importLog.setOperator(creator);
			}

			// The details saved next each reference this log through setImportLog.
			importLogService.create(importLog);
			importLogDetailService.create(importProcessParam
					.getImportLogDetails());

			// Scheduled runs add two group-task rows: a start row at the begin time and an end row
			// carrying the per-type summary.
			if (OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService
						.create(createGroupTaskLogDetail(true, importLog, ""));
				groupTaskLogDetailService
						.create(createGroupTaskLogDetail(false, importLog,
								importProcessParam.getImportResultDetail()));
			}

		} catch (Exception e) {
			logger.error("Exception while executing importer sub-task", e);
			result.setResult(TaskResultEnum.FAILED.value());
			result.setResultDetail(TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value());
		}

		return result;

	}

	/**
	 * Runs the import pipeline in a fixed order. Each step that fails, or a cancellation found
	 * between steps, records a failure through setTaskResultFailed and returns early. Success is
	 * set only at the very end.
	 */
	private void processImport(ImportProcessParam importProcessParam) {
		TaskImport taskImport = importProcessParam.getTaskImport();
		String taskId = taskImport.getTask().getId();
		TaskExecBean taskExecBean = importProcessParam.getTaskExecBean();
		ImportLog importLog = importProcessParam.getImportLog();
		SubTaskResultDto result = importProcessParam.getResult();

		// Only manual failures from the early file steps send a JMS status update. Cancellations
		// and parse or write failures pass false instead.
		boolean isManualTask = (taskExecBean == null);

		try {
			ImportStatusBean statusBean = new ImportStatusBean();
			statusBean.setId(taskId);

			ImportFileGenerator importFileGenerator;

			// Only an OFF flag selects the single-file generator. ON, null or any other value
			// falls to ImportUsbFileGenerator.
			if (OnOffEnum.OFF.value().equals(taskImport.getIsFromArchone())) {
				importFileGenerator = new ImportSingleFileGenerator(taskImport);
				importLog.setImportSource(ImportSourceEnum.CUSTOMER_DATA.value());
			} else {
				importFileGenerator = new ImportUsbFileGenerator(taskImport);
				importLog.setImportSource(ImportSourceEnum.USB.value());
			}

			importFileGenerator.setTaskExecId(importLog.getTaskExec().getId());

			importLog.setContentType(importFileGenerator.getImportDataType());

			// Created before any failure path, because setTaskResultFailed appends to this list.
			importProcessParam.setImportLogDetails(new ArrayList<ImportLogDetail>());

			File importDirectory = new File(IMPORT_DIR_PATH);
			if (importDirectory.exists()) {
				try {
					FileUtils.deleteQuietly(importDirectory);
				} catch (Exception e) {
					setTaskResultFailed(importProcessParam, TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value(), isManualTask, statusBean, importFileGenerator.getImportTypeFolderMap());
					return;
				}
			}

			// The generator steps return an ImportFileGeneratorResult. On failure, that result's
			// own detail code becomes the task's detail.
			ImportFileGeneratorResult importResult = importFileGenerator.copySourceFile();
			if (!importResult.isSucceed()) {
				setTaskResultFailed(importProcessParam, importResult.getResultDetail(), isManualTask, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			// A cancellation is stored with IMPORT_CANCEL_WRITE_DATABASE at every check, whatever
			// stage it interrupts.
			if (isTaskCanceled(taskId)) {
				setTaskResultFailed(importProcessParam, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			importResult = importFileGenerator.needDoImport();
			if (!importResult.isSucceed()) {
				setTaskResultFailed(importProcessParam, importResult.getResultDetail(), isManualTask, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			if (isTaskCanceled(taskId)) {
				setTaskResultFailed(importProcessParam, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			importResult = importFileGenerator.getXmlCount(unmarshaller,
					marshaller);
			if (!importResult.isSucceed()) {
				setTaskResultFailed(importProcessParam, importResult.getResultDetail(), isManualTask, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			// importResult is replaced here, so the xml count later passed to doParse comes from
			// this generateConfigFiles result.
			importResult = importFileGenerator.generateConfigFiles(marshaller);
			if (!importResult.isSucceed()) {
				setTaskResultFailed(importProcessParam, importResult.getResultDetail(), isManualTask, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			if (isTaskCanceled(taskId)) {
				setTaskResultFailed(importProcessParam, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			Map<MtImportApi, String> importApis = importFileGenerator.getImportApis(importAdaptorMap);

			if (isTaskCanceled(taskId)) {
				setTaskResultFailed(importProcessParam, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}
			
			// Scheduled runs report the import data type as the sub-task detail on the exec bean.
			if (taskExecBean != null){
				taskExecBean.setSubTaskDetail(importFileGenerator.getImportDataType());
			}
			ImportStatusBean importParseStatusBean = importParseManager
					.doParse(importResult.getXmlCount(), importApis,
							importFileGenerator.getImportTemplatePath(), taskId, taskExecBean);
			if (TaskResultEnum.FAILED.value().equals(importParseStatusBean.getResult())) {
				setTaskResultFailed(importProcessParam, importParseStatusBean.getResultDetail(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}

			// In IMMEDIATE mode, polls up to 20 times at 1000 ms, about 20 seconds. A true entry
			// for the task cancels and removes the entry; a false entry ends the wait. If no entry
			// appears after 20 polls, writing goes ahead anyway.
			if (TaskExecModeEnum.IMMEDIATE.value().equals(taskImport.getTask().getExecMode())) {
				for (int count=1;count<=MAX_WAIT_POLL_COUNT;count++){
					if (isTaskCanceled(taskId)) {
						setTaskResultFailed(importProcessParam, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
						ImportCancelTaskMessageMap.getInstance().remove(taskId);
						return;
					}
					if (isTaskMessageReceived(taskId)) {
						break;
					}
					Thread.sleep(WAIT_POLL_INTERVAL);
				}
			}

			ImportWriteParam importWriteParam = new ImportWriteParam();
			importWriteParam.setImportTypeFolderMap(importFileGenerator.getImportTypeFolderMap());
			// isClear falls back to false when it cannot be read as a flag, while importDiff is on
			// only for an exact ON value.
			importWriteParam.setDeleteAllBeforeSave(CheckUtils.checkShortToBoolean(taskImport.getIsClear(), false));
			importWriteParam.setImportInfoList(result.getImportInfoList());
			importWriteParam.setTaskId(taskId);
			importWriteParam.setTaskExecBean(taskExecBean);
			importWriteParam.setImportDiff(OnOffEnum.ON.value().equals(taskImport.getIsImportDiff()));
			importWriteParam.setTaskImportId(taskImport.getId());
			// The adaptor module is passed only when the task has an import adaptor.
			if (taskImport.getImportAdaptor() != null) {
				importWriteParam.setImportAdaptorModule(taskImport.getImportAdaptor().getAdaptorModule());
			}
			
			ImportStatusBean importWriteStatusBean = importWriteManager
					.doWrite(importWriteParam);

			// Builds one entry per written type, e.g. "A(OK:10,DEL:2,NG:3),B(OK:5,DEL:0,NG:3)". NG
			// is the overall parse-fail count, so it repeats for every type.
			StringBuilder importResultBuilder = new StringBuilder();
			for (ImportWriteStatusBean writeStatusBean : importWriteStatusBean
					.getWriteStatusList()) {
				importResultBuilder.append(writeStatusBean.getImportType())
						.append("(OK:")
						.append(writeStatusBean.getWriteSuccessCount())
						.append(",DEL:")
						.append(writeStatusBean.getWriteDeleteSuccessCount())
						.append(",NG:")
						.append(importParseStatusBean.getParseFailCount())
						.append("),");

				// Each detail takes its write counts from its own type, but its fail count, result
				// and result detail from the parse status.
				ImportLogDetail importLogDetail = new ImportLogDetail();
				importLogDetail.setImportLog(importLog);
				importLogDetail.setContentType(writeStatusBean.getImportType());
				importLogDetail.setWriteSuccessCount(writeStatusBean
						.getWriteSuccessCount());
				importLogDetail.setWriteDeleteSuccessCount(writeStatusBean
						.getWriteDeleteSuccessCount());
				importLogDetail
						.setWriteFailCount(importParseStatusBean
								.getParseFailCount());
				importLogDetail.setResult(importParseStatusBean.getResult());
				importLogDetail.setResultDetail(importParseStatusBean.getResultDetail());
				importLogDetail.setSyncStatus(OnOffEnum.OFF.value());

				importProcessParam.getImportLogDetails().add(importLogDetail);
			}
			// Drops the trailing comma; with no write statuses the summary stays "".
			if (importResultBuilder.length() > 0) {
				importResultBuilder
						.deleteCharAt(importResultBuilder.length() - 1);
			}
			importProcessParam.setImportResultDetail(importResultBuilder.toString());

			// The totals are stored before the write-failure check, so a failed write still keeps
			// its counts on the log.
			importLog.setTotalCount(importParseStatusBean.getTotalCount());
			importLog.setParseSuccessCount(importParseStatusBean.getParseSuccessCount());
			importLog.setParseFailCount(importParseStatusBean.getParseFailCount());
			importLog.setWriteSuccessCount(importWriteStatusBean.getWriteSuccessCount());
			importLog.setWriteDeleteSuccessCount(importWriteStatusBean.getWriteDeleteSuccessCount());
			importLog.setWriteFailCount(importWriteStatusBean.getWriteFailCount());

			if (TaskResultEnum.FAILED.value().equals(importWriteStatusBean.getResult())) {
				setTaskResultFailed(importProcessParam, importWriteStatusBean.getResultDetail(), false, statusBean, importFileGenerator.getImportTypeFolderMap());
				return;
			}
			
			// On success the generator updates the TaskImport, which is then saved, and the task's
			// cancel-map entry is cleared.
			importFileGenerator.updateImportTask();
			taskImportService.update(taskImport);
			ImportCancelTaskMessageMap.getInstance().remove(taskId);

			// Backup and delete problems are not fatal: the result stays SUCCESSFUL with a warning
			// detail. If both fail, the delete error overwrites the backup error.
			boolean saveSuccess = importFileGenerator.checkSaveSourceFile();
			if (!saveSuccess) {
				result.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
			}
			boolean deleteSuccess = importFileGenerator.checkDeleteSourceFile();
			if (!deleteSuccess) {
				result.setResultDetail(TaskResultDetailEnum.IMPORT_DELETE_SOURCE_FILE_ERROR.value());
			}
			
			result.setResult(TaskResultEnum.SUCCESSFUL.value());
		} catch (Exception e) {
			logger.error("Exception while executing importer sub-task", e);
			result.setResult(TaskResultEnum.FAILED.value());
			result.setResultDetail(TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value());
		}
	}

	/**
	 * Sets FAILED and the given detail on the shared result, and optionally sends a JMS status
	 * update. It then appends one detail row per content type in dataTypeMap, all with zero counts
	 * and the failed result. An empty map adds no rows, and rows added earlier are kept.
	 */
	private void setTaskResultFailed(ImportProcessParam importProcessParam, Integer resultDetail, 
			boolean shouldSendNotification, ImportStatusBean statusBean, Map<String, ImportExportContentInfoDto> dataTypeMap) {
		SubTaskResultDto result = importProcessParam.getResult();
		result.setResult(TaskResultEnum.FAILED.value());
		result.setResultDetail(resultDetail);
		
		if (shouldSendNotification) {
			statusBean.setResult(TaskResultEnum.FAILED.value());
			statusBean.setResultDetail(resultDetail);
			jmsSender.sendImportUpdated(statusBean);
		}
		
		for (Map.Entry<String, ImportExportContentInfoDto> entry : dataTypeMap.entrySet()) {
			ImportLogDetail importLogDetail = new ImportLogDetail();
			importLogDetail.setImportLog(importProcessParam.getImportLog());
			importLogDetail.setContentType(entry.getValue().getImportType());
			importLogDetail.setWriteSuccessCount(0);
			importLogDetail.setWriteDeleteSuccessCount(0);
			importLogDetail.setWriteFailCount(0);
			importLogDetail.setResult(result.getResult());
			importLogDetail.setResultDetail(result.getResultDetail());
			importLogDetail.setSyncStatus(OnOffEnum.OFF.value());

			importProcessParam.getImportLogDetails().add(importLogDetail);
		}
	}
	
	/**
	 * True only when the task id has an entry whose value is true; a missing or false entry means
	 * not canceled.
	 */
	private boolean isTaskCanceled(String taskId) {
		Map<String, Boolean> cancelTaskMap = ImportCancelTaskMessageMap.getInstance().getCancelTaskMessageMap();
		if (cancelTaskMap.containsKey(taskId)){
			return cancelTaskMap.get(taskId).booleanValue();
		} else {
			return false;
		}
	}
	
	/**
	 * Any entry for the task id counts, true or false; the IMMEDIATE-mode wait loop ends on it.
	 */
	private boolean isTaskMessageReceived(String taskId) {
		Map<String, Boolean> cancelTaskMap = ImportCancelTaskMessageMap.getInstance().getCancelTaskMessageMap();
		if (cancelTaskMap.containsKey(taskId)){
			return true;
		} else {
			return false;
		}
	}

	public ImportWriteManager getImportWriteManager() {
		return importWriteManager;
	}

	public void setImportWriteManager(ImportWriteManager importWriteManager) {
		this.importWriteManager = importWriteManager;
	}

	/**
	 * Builds a group-task log row for the import sub-task. The start row carries only the begin
	 * time. The end row links the import log and carries the end time, the summary remark and the
	 * log's result and detail, so execute must set those on the log first.
	 */
	private GroupTaskLogDetail createGroupTaskLogDetail(boolean isStart,
			ImportLog importLog, String resultDetailString) {
		GroupTaskLog groupTaskLog = new GroupTaskLog();
		// The group task log is identified by the task exec id, so both rows attach to the same
		// group execution.
		groupTaskLog.setId(importLog.getTaskExec().getId());

		GroupTaskLogDetail groupTaskLogDetail = new GroupTaskLogDetail();
		groupTaskLogDetail.setGroupTaskLog(groupTaskLog);
		groupTaskLogDetail.setIsOpLog(OnOffEnum.OFF.value());
		groupTaskLogDetail.setSubtaskType(GroupTaskLogSubTaskTypeEnum.IMPORT
				.value());
		groupTaskLogDetail.setContentType(importLog.getContentType());
		groupTaskLogDetail.setSyncStatus(SyncStatusEnum.UNSYNCHRONIZED.value()
				.shortValue());

		if (isStart) {
			groupTaskLogDetail.setLogDatetime(importLog.getbDatetime());
			groupTaskLogDetail.setIsSubtaskStart(OnOffEnum.ON.value());
		} else {
			groupTaskLogDetail.setImportLog(importLog);
			groupTaskLogDetail.setLogDatetime(importLog.geteDatetime());
			groupTaskLogDetail.setIsSubtaskStart(OnOffEnum.OFF.value());
			groupTaskLogDetail.setRemark(resultDetailString);

			groupTaskLogDetail.setResult(importLog.getResult());
			groupTaskLogDetail.setResultDetail(importLog.getResultDetail());
		}

		return groupTaskLogDetail;
	}

}
