/*
 * Runs one export sub-task of a group task. It loads the export settings, clears the shared export
 * working folder, writes a config file, runs the split and parse stages, and then delivers the
 * generated data by FTP upload or by a local copy. execute builds the ExportLog and an
 * ExportParam, and processExport writes the outcome into the SubTaskResultDto that both methods
 * hold through ExportParam. A cancel check against ExportCancelTaskSet runs between the stages.
 * Manual runs, which have no TaskExecBean, get JMS export progress messages, while scheduled runs
 * get a task-exec update on success and start and end group task log rows.
 */
package com.mt.mtstar.task.group.exporter;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.SyncStatusEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ExportCancelTaskSet;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.ExportLog;
import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.entity.TaskExport;
import com.mt.mtstar.domain.jms.ExportParseStatusBean;
import com.mt.mtstar.domain.jms.ExportStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskExportService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.SubTask;

import java.io.File;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 出力サブタスク実行クラス
 */
public class ExporterSubTask implements SubTask {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(ExporterSubTask.class);

	/** 分割処理進捗率 */
	public static final int SPLIT_PERCENT = 60;
	
	/** 解析処理進捗率 */
	public static final int PARSE_PERCENT = 40;
	
	/** 一括サイズ */
	public static final int BATCH_SIZE = 500;

	/** 許容エラーサイズ */
	public static final int MAX_PARSE_ERROR_COUNT = 500;
	
	/** 出力ディレクトリパス */
	public static final String EXPORT_DIR_PATH = System.getProperty("user.dir") + File.separator + "export" + File.separator;
	
	/** 設定ファイル名 */
	public static final String CONFIG_FILE_NAME = "MTExportConfig.xml";
	
	/** 生成データフォルダ名 */
	public static final String PARSED_DATA_FOLDER_NAME = "parsed";
	
	/** ログフォルダ名 */
	public static final String LOG_FOLDER_NAME = "log";
	
	/** 解析結果ファイル */
	public static final String PARSE_RESULT_FILE_NAME = "ParseResult.xml";
	
	/** タスク出力サービス */
	@Resource
	private TaskExportService taskExportService;
	
	/** タスク情報サービス */
	@Resource
	private TaskService taskService;
	
	/** グループタスクログ詳細サービス */
	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;

	/** 進捗送信クラス */
	@Resource
	private JmsSender jmsSender;
	
	/** ファイルジェネレータ */
	@Resource
	private ExportFileGenerator exportFileGenerator;
	
	/** 分割処理マネージャ */
	@Resource
	private ExportSplitManager exportSplitManager;
	
	/** 解析処理マネージャ */
	@Resource
	private ExportParseManager exportParseManager;
	
	/**
	 * Reads the context keys "subTaskInfo", "isScheduled", "execBean" and "taskExecId". Failures
	 * are caught, so a result object is returned in every case.
	 */
	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {

		SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
		// The exec bean is read only for scheduled runs. Otherwise it stays null, and
		// processExport treats a null bean as a manual run that should send progress messages.
		Short isScheduled = (Short) context.get("isScheduled");
		TaskExecBean taskExecBean = null; 
		if(OnOffEnum.ON.value().equals(isScheduled)){
			taskExecBean = (TaskExecBean) context.get("execBean");
		}
		String taskExecId = (String) context.get("taskExecId");
		
		SubTaskResultDto result = new SubTaskResultDto();
		try {
			// A lookup or any other failure in this block lands in the catch below and is reported
			// as an unknown error.
			TaskExport taskExport = taskExportService.find(subTask.getId());
			ExportLog exportLog = new ExportLog();
			exportLog.setTask(taskExport.getTask());
			exportLog.setStoreNo(0);
			TaskExec taskExec = new TaskExec();
			// This TaskExec carries only the id, so the log rows can refer to the current
			// execution.
			taskExec.setId(taskExecId);
			exportLog.setTaskExec(taskExec);
			// The start time is taken before processing and later becomes the time of the start
			// log row.
			exportLog.setbDatetime(new Date());
			
			ExportParam exportParam = new ExportParam(taskExport, taskExecBean);
			// processExport fills this same result object, which execute returns.
			exportParam.setSubTaskResult(result);
			// 処理実施
			processExport(exportParam);
			
			// These values are read only after processExport, so the log records whatever the run
			// stored on exportParam and result.
			exportLog.setContentType(exportParam.getExportDataType());
			exportLog.seteDatetime(new Date());
			exportLog.setResult(result.getResult());
			exportLog.setResultDetail(result.getResultDetail());
			
			// グループタスクログ登録（予定実行の場合のみ）
			if(OnOffEnum.ON.value().equals(isScheduled)){
				// Both rows are written after processing. The start row has an empty remark, and
				// the end row carries the per-type OK/NG summary.
				groupTaskLogDetailService.create(createGroupTaskLogDetail(true, exportLog, ""));
				groupTaskLogDetailService.create(createGroupTaskLogDetail(false, exportLog, exportParam.getExportResultDetail()));
			}
		} catch (Exception e) {
			logger.error("Exception while executing exporter sub-task", e);

			// A null status bean means setTaskResultFailed only marks the result and sends no
			// progress message.
			setTaskResultFailed(result, TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value(), isScheduled==OnOffEnum.OFF.value(), null);
		}
		
		return result;
	}

	/**
	 * エクスポートを実施する。
	 * 
	 * @param exportParam
	 */
	private void processExport(ExportParam exportParam) {
		//タスクID
		String taskId = exportParam.getTaskId();
		//サブタスク結果設定用
		SubTaskResultDto result = exportParam.getSubTaskResult();
		//手動実行の場合
		boolean shouldSendProgress = (exportParam.getTaskExecBean() == null);
		
		// Every early return first marks the result failed. Only a path that reaches the end sets
		// success.
		try {
			// This bean carries only the task id. It is used for failure notices in the stages
			// before the split returns its own bean.
			ExportStatusBean statusBean = new ExportStatusBean();
			statusBean.setId(taskId);
			//実行中断チエック
			if (ExportCancelTaskSet.isCancelled(taskId)) {
				setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_CANCEL.value(), shouldSendProgress, statusBean);
				ExportCancelTaskSet.tryRemove(taskId);
				return;
			}
			File exportDirectory = new File(EXPORT_DIR_PATH);
			if (exportDirectory.exists()) {
				//フォルダを削除
				try {
					// The whole export folder under the working directory is deleted before each
					// run, so files from an earlier export cannot mix in. A failed delete is
					// reported as a write error.
					FileUtils.forceDelete(exportDirectory);
				} catch (Exception e) {
					setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_PARSER_EXPORT_FILE_WRITE_ERROR.value(), shouldSendProgress, statusBean);
					return;
				}
			}
			//実行中断チエック
			if (ExportCancelTaskSet.isCancelled(taskId)) {
				setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_CANCEL.value(), shouldSendProgress, statusBean);
				ExportCancelTaskSet.tryRemove(taskId);
				return;
			}
			//設定ファイルを生成する
			if (!exportFileGenerator.generateConfigFile(exportParam)) {
				//設定ファイルの生成失敗する場合 
				setTaskResultFailed(result, TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_CONFIGURATION_ERROR.value(), shouldSendProgress, statusBean);
				return;
			}
			//実行中断チエック
			if (ExportCancelTaskSet.isCancelled(taskId)) {
				setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_CANCEL.value(), shouldSendProgress, statusBean);
				ExportCancelTaskSet.tryRemove(taskId);
				return;
			}
			
			// The split stage returns its own status bean. On failure, that bean is the one sent
			// in the progress message.
			ExportStatusBean exportStatusBean = exportSplitManager.doSplit(exportParam);
			//分割処理が失敗する場合
			if (TaskResultEnum.FAILED.value().equals(exportStatusBean.getResult())) {
				setTaskResultFailed(result, exportStatusBean.getResultDetail(), shouldSendProgress, exportStatusBean);
				return;
			}
			//実行中断チエック
			if (ExportCancelTaskSet.isCancelled(taskId)) {
				setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_CANCEL.value(), shouldSendProgress, statusBean);
				ExportCancelTaskSet.tryRemove(taskId);
				return;
			}

			// The parse result replaces the split bean from here on and is used for the later
			// notices.
			exportStatusBean = exportParseManager.doParse(exportParam);
			
			//インポート件数を出力する
			StringBuilder exportResultBuilder = new StringBuilder();
			// Builds one entry per parse result. For example, types A and B give
			// "A(OK:10,NG:2),B(OK:5,NG:0),", and the trailing comma is then removed.
			for (ExportParseStatusBean writeStatusBean : exportStatusBean.getParseResultList()) {
				exportResultBuilder
					.append(writeStatusBean.getImportType())
					.append("(OK:")
					.append(writeStatusBean.getWriteSuccessCount())
					.append(",NG:")
					.append(writeStatusBean.getWriteFailCount())
					.append("),");
			}
			// An empty result list leaves the builder empty, so there is nothing to trim and the
			// detail becomes "".
			if (exportResultBuilder.length() > 0) {
				exportResultBuilder.deleteCharAt(exportResultBuilder.length() - 1);
			}
			// Stored before the failure check, so even a failed parse passes its counts on to the
			// end log row in execute.
			exportParam.setExportResultDetail(exportResultBuilder.toString());
			if (TaskResultEnum.FAILED.value().equals(exportStatusBean.getResult())) {
				//解析処理が失敗する場合、
				setTaskResultFailed(result, exportStatusBean.getResultDetail(), shouldSendProgress, exportStatusBean);
				return;
			}
			
			//FTPの場合は常に、FTPの以外の場合はタスク実行の場合のみ、出力ファイル名に日時を追加します。
			if ("REMOTE".equals(exportParam.getTaskExport().getDestDatafileUrlType())) {
				//出力データ転送はリモートサーバ経由の場合
				String ftpPath = exportParam.getTaskExport().getDestDatafilePath();
				
				//FTPパスを分析する
				FtpBean ftpBean = FtpTool.parseFtpPath(ftpPath);
				// Host and port come from the parsed FTP path. The login name, password and
				// transfer mode come from the export settings.
				FtpTool ftpTool = new FtpTool();
				boolean ftpResult = ftpTool.connect(
						ftpBean.getHost(), 
						ftpBean.getPort(), 
						exportParam.getTaskExport().getRemoteLoginName(), 
						exportParam.getTaskExport().getRemoteLoginPwd(), 
						exportParam.getTaskExport().getRemoteTransMode());
				// Upload is tried only after a successful connect. "data.csv" becomes
				// "data(yyyyMMddHHmmssSSS).csv", with the pattern filled from the current time.
				if (ftpResult) {
					//アップロードファイルのファイル名を作成する
					String fileName = FilenameUtils.getBaseName(ftpBean.getFileName())
							+ DateUtils.date2String(new Date(), "(yyyyMMddHHmmssSSS)")
							+ "." 
							+ FilenameUtils.getExtension(ftpBean.getFileName());
					//転送先ファイルへ転送し処理する
					ftpResult = ftpTool.upload(
							exportParam.getDestDatafilePath(), 
							fileName, 
							ftpBean.getFolderPath() + "/");
					// Disconnect is called only on the connected path and runs whether or not the
					// upload succeeded.
					ftpTool.disconnect();
				}
				// Either a failed connect or a failed upload leads to the FTP write error.
				if (!ftpResult) {
					// ファイル移動失敗の場合
					setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_FTP_WRITE_ERROR.value(), shouldSendProgress, exportStatusBean);
					return;
				}
			} else {
				//ローカルパスにファイルコピーを行う
				File tempfile = new File(exportParam.getDestDatafilePath());
				
				//出力ファイル名
				String filePath = exportParam.getTaskExport().getDestDatafilePath();
				// Only scheduled runs add the timestamp, so a manual run writes to the configured
				// path as given.
				if (exportParam.getTaskExecBean() != null) {
					//タスク実行の場合、ファイル名に日時を付く
					String path = FilenameUtils.getFullPath(filePath);
					String fileName = FilenameUtils.getBaseName(filePath);
					String fileExtension = FilenameUtils.getExtension(filePath);
					filePath = path + fileName
							+ DateUtils.date2String(new Date(), "(yyyyMMddHHmmssSSS)")
							+ "." 
							+ fileExtension;
				}
				try {
					// The generated output may be a folder or a single file, and each is copied
					// the matching way.
					if (tempfile.isDirectory()) {
						FileUtils.copyDirectory(tempfile, new File(filePath));
					} else {
						FileUtils.copyFile(tempfile, new File(filePath));
					}
				} catch (Exception e) {
					logger.error("Exception while copy export file.", e);
					setTaskResultFailed(result, TaskResultDetailEnum.EXPORT_PARSER_DELETE_FILE_ERROR.value(), shouldSendProgress, exportStatusBean);
					return;
				}
			}
			
			// 処理成功
			result.setResult(TaskResultEnum.SUCCESSFUL.value());
			
			// Manual runs get the final export status bean, and scheduled runs get an update on
			// their task-exec bean.
			if (shouldSendProgress) {
				jmsSender.sendExportUpdated(exportStatusBean);
			}
			else {
				jmsSender.sendTaskExecUpdated(exportParam.getTaskExecBean());//完成
			}
		} catch (Exception e) {
			logger.error("Exception while executing exporter sub-task", e);

			// 例外は発生
			ExportStatusBean statusBean = new ExportStatusBean();
			statusBean.setId(taskId);
			setTaskResultFailed(result, TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value(), shouldSendProgress, statusBean);
		}
	}
	
	/**
	 * サブタスク結果設定
	 * 
	 * @param result サブタスク結果 
	 * @param resultDetail 失敗詳細ID
	 * @param shouldSendProgress true：進捗通知要フラグ false：通知不要
	 * @param statusBean 進捗通知データ
	 */
	private void setTaskResultFailed(SubTaskResultDto result, Integer resultDetail, boolean shouldSendProgress, ExportStatusBean statusBean) {

		// The result is always marked failed. A message goes out only for manual runs that have a
		// bean to send.
		result.setResult(TaskResultEnum.FAILED.value());
		result.setResultDetail(resultDetail);

		if (shouldSendProgress && statusBean != null) {
			statusBean.setResult(TaskResultEnum.FAILED.value());
			statusBean.setResultDetail(resultDetail);

			jmsSender.sendExportUpdated(statusBean);//進捗を送信
		}
	}
	
	/**
	 * グループタスクログ登録
	 */
	private GroupTaskLogDetail createGroupTaskLogDetail(boolean isStart, ExportLog exportLog, String resultDetail){
		// The group log is referenced by the task-exec id. The start row gets the begin time,
		// while the end row gets the end time, the result, the detail and the remark.
		GroupTaskLog groupTaskLog = new GroupTaskLog();
		groupTaskLog.setId(exportLog.getTaskExec().getId());
		
		GroupTaskLogDetail groupTaskLogDetail = new GroupTaskLogDetail();
		groupTaskLogDetail.setGroupTaskLog(groupTaskLog);
		groupTaskLogDetail.setIsOpLog(OnOffEnum.OFF.value());
		groupTaskLogDetail.setSubtaskType(GroupTaskLogSubTaskTypeEnum.EXPORT.value());
		groupTaskLogDetail.setContentType(exportLog.getContentType());
		groupTaskLogDetail.setSyncStatus(SyncStatusEnum.UNSYNCHRONIZED.value().shortValue());
		if(isStart){
			groupTaskLogDetail.setLogDatetime(exportLog.getbDatetime());
			groupTaskLogDetail.setIsSubtaskStart(OnOffEnum.ON.value());
		}else{
			groupTaskLogDetail.setLogDatetime(exportLog.geteDatetime());
			groupTaskLogDetail.setIsSubtaskStart(OnOffEnum.OFF.value());
			groupTaskLogDetail.setRemark(resultDetail);
			groupTaskLogDetail.setResult(exportLog.getResult());
			groupTaskLogDetail.setResultDetail(exportLog.getResultDetail());
		}
		return groupTaskLogDetail;
	}
}
