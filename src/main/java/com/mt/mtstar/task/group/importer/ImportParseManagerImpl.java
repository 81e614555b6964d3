/*
 * Runs the import parse. Each MtImportApi in apiMap is called in turn through its native ImportW
 * entry point. When XML output is expected, a polling file monitor meanwhile hands new .xml files
 * in the parsed-data folder to an XmlListener. After each successful call, the shared parse-result
 * file is unmarshalled, its counts are summed and its per-row details are collected into one
 * ImportStatusBean. The monitor is then stopped, the final result is set and one JMS update is
 * sent before the status is returned.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.importproxy.MTRunDetails;
import com.mt.mtstar.domain.importproxy.MTRunResult;
import com.mt.mtstar.domain.jms.ImportParseStatusBean;
import com.mt.mtstar.domain.jms.ImportStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.task.group.importer.api.MtImportApi;
import com.sun.jna.WString;

import java.io.File;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ImportParseManagerImpl implements ImportParseManager {

	private static final Logger logger = LoggerFactory.getLogger(ImportParseManagerImpl.class);

	@Resource(name = "importJaxb2Marshaller")
	private Unmarshaller unmarshaller;

	@Resource
	private JmsSender jmsSender;

	@Override
	public ImportStatusBean doParse(int xmlCount, Map<MtImportApi, String> apiMap, String templateFilePath, String taskId, TaskExecBean taskExecBean) {
		ImportStatusBean status = new ImportStatusBean();
		status.setId(taskId);

		// With an empty task id the method returns at once. The status carries only the id: no
		// watcher is started, no import runs and no JMS message is sent.
		if (StringUtils.isEmpty(taskId)) {
			return status;
		}

		FileAlterationMonitor monitor = null;
		// The watcher is started only when a positive XML count is expected. If starting it
		// throws, the error is logged and the import still runs.
		if (xmlCount > 0) {
			try {
				File directory = new File(ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.PARSED_DATA_FOLDER_NAME);
				IOFileFilter fileFilter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(), FileFilterUtils.suffixFileFilter(".xml"));
				FileAlterationObserver observer = new FileAlterationObserver(directory, fileFilter);
				observer.addListener(new XmlListener(taskId, xmlCount, this.jmsSender, directory, fileFilter, taskExecBean));
				// The observer polls the folder every 300 milliseconds.
				monitor = new FileAlterationMonitor(300);
				monitor.addObserver(observer);
				monitor.start();
			} catch (Exception ex) {
				logger.error("Exception while starting the file system watcher.", ex);
			}
		}

		boolean isFailed = false;
		int parseTotal = 0;
		int parseSuccessful = 0;
		int parseFail = 0;
		int result;

		try {
			for (Map.Entry<MtImportApi, String> api : apiMap.entrySet()) {
				// A null or empty template path is replaced by an empty string before it is
				// wrapped for the native call.
				if (StringUtils.isEmpty(templateFilePath)) {
					templateFilePath = "";
				}
				// The map key is the API to call, and its value is the first argument, both passed
				// as wide strings. Iteration order follows the map's entry order.
				result = api.getKey().ImportW(new WString(api.getValue()), new WString(templateFilePath));
				if (result == ImportTaskReturnCode.SUCCESSFUL.value()) {
					// Every API writes to the same parse-result path, so the file is read right
					// after each successful call, before the next call can overwrite it.
					File parseResultFile = new File(ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.PARSE_RESULT_FILE_NAME);
					if (!parseResultFile.exists()) {
						logger.error("Export result file ParseResult.xml not found in " + parseResultFile);
						status.setResultDetail(TaskResultDetailEnum.IMPORT_NO_PARSE_RESULT_XML_ERROR.value());
						isFailed = true;
						// Breaking here skips the remaining APIs, but counts and details already
						// summed from earlier APIs stay in the status.
						break;
					}
					MTRunResult mTRunResult = (MTRunResult) this.unmarshaller.unmarshal(new StreamSource(parseResultFile));
					parseTotal += mTRunResult.getMTResult().getTotalCount();
					parseSuccessful += mTRunResult.getMTResult().getSucceededCount();
					parseFail += mTRunResult.getMTResult().getFailedCount();

					// Each run detail, such as a rejected row with its row, column, field and
					// code, is appended to the status's parse list across all APIs.
					for (MTRunDetails.MTRunDetail detail : mTRunResult.getMTRunDetails().getMTRunDetail()) {
						ImportParseStatusBean parseStatusBean = new ImportParseStatusBean();
						parseStatusBean.setColumnNumber(detail.getColumnNumber());
						parseStatusBean.setFieldName(detail.getFieldName());
						parseStatusBean.setLineData(detail.getLineData());
						parseStatusBean.setParseCode(detail.getParseCode());
						parseStatusBean.setRowNumber(detail.getRowNumber());
						status.getParseStatusList().add(parseStatusBean);
					}

				} else {
					isFailed = true;
					// The native return code is translated into the result detail, and the loop
					// stops at the first failing API.
					status.setResultDetail(ImportExportUtils.parseReturnCode(result));
					logger.info(new StringBuilder().append("Import failed with result code: ").append(result).toString());
					break;
				}
			}
		} catch (Throwable e) {
			logger.error("Exception while parsing with MTImport.", e);
			isFailed = true;
			status.setResultDetail(TaskResultDetailEnum.IMPORT_PARSE_ERROR.value());
		}

		// The watcher is stopped after the loop whether the import succeeded or failed.
		if (monitor != null) {
			try {
				monitor.stop();
			} catch (Exception ex) {
				logger.error("Exception while stopping the file system watcher.", ex);
			}
		}
		status.setTotalCount(parseTotal);
		status.setParseSuccessCount(parseSuccessful);
		status.setParseFailCount(parseFail);
		// Progress is set to 100 even when the parse failed. The result field below tells the two
		// cases apart.
		status.setParseProgress(100);
		if (isFailed) {
			status.setResult(TaskResultEnum.FAILED.value());
		} else {
			status.setResult(TaskResultEnum.SUCCESSFUL.value());
		}
		
		// Without a TaskExecBean, the whole parse status is sent as an import update. Otherwise
		// only the task exec bean, advanced to the parse percentage, is sent, and the detailed
		// status reaches the caller only through the return value.
		if(taskExecBean == null) {
			this.jmsSender.sendImportUpdated(status);
		} else {
			taskExecBean.setProgress(ImporterSubTask.PARSE_PERCENT);
			this.jmsSender.sendTaskExecUpdated(taskExecBean);
		}

		return status;
	}

}
