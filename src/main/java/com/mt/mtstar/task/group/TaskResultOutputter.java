/*
 * Fills a text result template for a finished group task run and writes it to a local file or
 * uploads it over FTP. The single method loads the run's log and replaces the run-wide
 * placeholders. It then walks the run's detail rows in log-time order and replaces placeholders
 * that carry each row's position index, expanding per-scale repeat blocks from transfer detail
 * records. Enum codes are turned into text through the message source in the configured locale.
 * The template is processed as one in-memory string and written in one piece at the end.
 */
package com.mt.mtstar.task.group;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TaskResultHandleTypeEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.domain.entity.ImportLog;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.log.GroupTaskLogService;
import com.mt.mtstar.service.task.TaskImportService;
import com.mt.mtstar.service.task.TaskTransLogDetailService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * @类名: TaskResultOutputter
 * @说明: 任务结果处理器
 */
@Component
public class TaskResultOutputter {

	private static final Logger logger = LoggerFactory.getLogger(TaskResultOutputter.class);
	/**
	 * Local staging folder for remote output: the JVM working directory plus a result subfolder,
	 * ending in a separator so a file name can be appended directly; e.g. working dir /opt/app
	 * gives /opt/app/result/ on a slash-separator system.
	 */
	private static final String RESULT_FOLDER_PATH = new StringBuilder(String.valueOf(System.getProperty("user.dir"))).append(File.separator).append("result").append(File.separator).toString();
	private static final String RESULT_FILE_NAME = "result.txt";
	/**
	 * Format for the repeat block of detail row i once %d is filled: it matches text like
	 * $R(-Separator 44 10 -id 3 [LINE]), where the numbers after -Separator are one or more
	 * character codes and the bracketed part is the per-scale line template. Dot does not match
	 * line breaks by default, so the whole block must sit on one line, and the greedy .* stretches
	 * to the last ]) on that line.
	 */
	private static final String RESULT_REPEAT_REGEX = "\\$R\\(-Separator(\\s\\d+)+\\s-id\\s%d\\s\\[.*\\]\\)";
	
	/**
	 * Looks up the run's GroupTaskLog header by log id.
	 */
	@Resource
	private GroupTaskLogService groupTaskLogService;
	
	/**
	 * Lists the run's detail rows, filtered and ordered.
	 */
	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;
	
	/**
	 * Lists the per-scale records of one transfer log.
	 */
	@Resource
	private TaskTransLogDetailService taskTransLogDetailService;
	
	/**
	 * Reloads the TaskImport behind an import record to read its source data file path.
	 */
	@Resource
	private TaskImportService taskImportService;
	
	/**
	 * Resolves enum resource names to display text in the locale from SystemConfigSettings.
	 */
	@Resource
	protected MessageSource messageSource;
	
	/**
	 * <p>方法名: outputTaskResult
	 * <p>说明:　 输出任务结果文件
	 * <p>参数:   @param task
	 * <p>参数:   @param logId
	 * <p>返回值:   void
	*/
	public void outputTaskResult(Task task, String logId) {
		// Any failure from file reading, lookups or FTP is logged in the catch below and not
		// rethrown; a failure before the write step leaves no result file.
		try {
			// A task without a handling type produces no output; this check also guards the
			// unboxing on the next line.
			if (task.getResultHandleType() == null) {
				return;
			}
			int taskResultHandleType = task.getResultHandleType();
			// Only the FILE handling type is acted on; any other value falls through and does
			// nothing.
			if (TaskResultHandleTypeEnum.FILE.value().equals(taskResultHandleType)) {
				GroupTaskLog groupTaskLog = groupTaskLogService.find(logId);
				String templatePath = task.getResultTemplatePath();
				// An empty template path or a missing template file ends the method without
				// writing anything; only the missing file is logged.
				if (StringUtils.isEmpty(templatePath)) {
					return;
				}
				File templateFile = new File(templatePath);
				if (!templateFile.exists()) {
					logger.error("Template file not exist: " + templatePath);
					return;
				}
				// The whole template is read as UTF-8 into one string, and every later step uses
				// String.replace, which replaces all occurrences of a key, not just the first.
				String resultTemplate = FileUtils.readFileToString(templateFile, "UTF-8");
				Locale locale = SystemConfigSettings.getInstance().getLocale();
				// Run-wide placeholders carry no index and are filled first. Result codes map to
				// resource names and then to text via messageSource; a resource name with no
				// message makes getMessage throw, which ends the whole method through the catch.
				resultTemplate = resultTemplate.replace(TaskResultOutputKeyEnum.TASK_NO.value(), String.valueOf(groupTaskLog.getTaskNo()))
						.replace(TaskResultOutputKeyEnum.TASK_NAME.value(), groupTaskLog.getTaskName())
						.replace(TaskResultOutputKeyEnum.TASK_BEGIN_DATETIME.value(), DateUtils.date2String(groupTaskLog.getbDatetime(), "yyyy-MM-dd HH:mm:ss"))
						.replace(TaskResultOutputKeyEnum.TASK_END_DATETIME.value(), DateUtils.date2String(groupTaskLog.geteDatetime(), "yyyy-MM-dd HH:mm:ss"))
						.replace(TaskResultOutputKeyEnum.TASK_RETRY_COUNT.value(), String.valueOf(groupTaskLog.getRetryCount()))
						.replace(TaskResultOutputKeyEnum.TASK_RESULT.value(), messageSource.getMessage(CheckUtils.checkString(TaskResultEnum.getResouceName(groupTaskLog.getResult())), null, locale))
						.replace(TaskResultOutputKeyEnum.TASK_RESULT_DETAIL.value(), messageSource.getMessage(CheckUtils.checkString(TaskResultDetailEnum.getResouceName(groupTaskLog.getResultDetail())), null, locale));
				// Only this run's rows with isOpLog and isSubtaskStart both OFF are used, sorted
				// by logDatetime. A row's position i in this list is the index its template keys
				// must carry, e.g. the third row fills keys formatted with 2.
				CommonFilter logFilter = new CommonFilter();
				logFilter.addExact("groupTaskLog.id", logId);
				logFilter.addExact("isOpLog", OnOffEnum.OFF.value());
				logFilter.addExact("isSubtaskStart", OnOffEnum.OFF.value());
				List<OrderByDto> orders = new ArrayList<OrderByDto>();
				OrderByDto logOrder = new OrderByDto("logDatetime");
				orders.add(logOrder);
				List<GroupTaskLogDetail> groupTaskLogDetails = groupTaskLogDetailService.list(logFilter, orders);
				// Pre-pass: the last row with an import record wins, and its source file name
				// (without folders) and position are kept for the per-scale lines. With no import
				// row the name stays empty and the index stays 0.
				String importSourceFileName = "";
				int importIndex = 0;
				for (int i = 0; i < groupTaskLogDetails.size(); i++) {
					if (groupTaskLogDetails.get(i).getImportLog() != null) {
						TaskImport taskImport = taskImportService.find(groupTaskLogDetails.get(i).getImportLog().getTaskImport().getId());
						importSourceFileName = FilenameUtils.getName(taskImport.getSourceDatafilePath());
						importIndex = i;
					}
				}
				// Main pass: each row fills the keys formatted with its index i. Keys for indexes
				// with no matching row stay in the output as written.
				for (int i = 0; i < groupTaskLogDetails.size(); i++) {
					GroupTaskLogDetail groupTaskLogDetail = groupTaskLogDetails.get(i);
					resultTemplate = resultTemplate.replace(String.format(TaskResultOutputKeyEnum.SUBTASK_TYPE.value(), i), messageSource.getMessage(CheckUtils.checkString(GroupTaskLogSubTaskTypeEnum.getResouceName(groupTaskLogDetail.getSubtaskType())), null, locale))
							.replace(String.format(TaskResultOutputKeyEnum.SUBTASK_LOG_DATETIME.value(), i), DateUtils.date2String(groupTaskLogDetail.getLogDatetime(), "yyyy-MM-dd HH:mm:ss"))
							.replace(String.format(TaskResultOutputKeyEnum.SUBTASK_CONTENT_TYPE.value(), i), CheckUtils.checkString(groupTaskLogDetail.getContentType()))
							.replace(String.format(TaskResultOutputKeyEnum.SUBTASK_REMARK.value(), i), CheckUtils.checkString(groupTaskLogDetail.getRemark()))
							.replace(String.format(TaskResultOutputKeyEnum.SUBTASK_RESULT.value(), i), messageSource.getMessage(CheckUtils.checkString(TaskResultEnum.getResouceName(groupTaskLogDetail.getResult())), null, locale))
							.replace(String.format(TaskResultOutputKeyEnum.SUBTASK_RESULT_DETAIL.value(), i), messageSource.getMessage(CheckUtils.checkString(TaskResultDetailEnum.getResouceName(groupTaskLogDetail.getResultDetail())), null, locale));
					// Transfer rows fill the transfer keys for index i and then expand the
					// matching repeat block.
					if (groupTaskLogDetail.getTaskTransLog() != null) {
						TaskTransLog taskTransLog = groupTaskLogDetail.getTaskTransLog();
						resultTemplate = resultTemplate.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_FOLDER_NO.value(), i), String.valueOf(taskTransLog.getFolderNo()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_CONTENT_TYPE.value(), i), CheckUtils.checkString(taskTransLog.getContentType()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_TYPE.value(), i), messageSource.getMessage(CheckUtils.checkString(TransTypeEnum.getResouceName(taskTransLog.getTransType())), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_OPERATOR.value(), i), CheckUtils.checkString(taskTransLog.getOperator()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_IS_BY_DEPT.value(), i), messageSource.getMessage(CheckUtils.checkString(OnOffEnum.getResouceName(taskTransLog.getIsByDept())), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_IS_BY_CATEGORY.value(), i), messageSource.getMessage(CheckUtils.checkString(OnOffEnum.getResouceName(taskTransLog.getIsByCategory())), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_IS_CLEAR.value(), i), messageSource.getMessage(CheckUtils.checkString(OnOffEnum.getResouceName(Short.valueOf(taskTransLog.getIsClear()))), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_RETRY_COUNT.value(), i), String.valueOf(taskTransLog.getRetryCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_DATA_COUNT.value(), i), String.valueOf(taskTransLog.getDataCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_SCALE_COUNT.value(), i), String.valueOf(taskTransLog.getScaleCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_BEGIN_DATETIME.value(), i), DateUtils.date2String(taskTransLog.getbDatetime(), "yyyy-MM-dd HH:mm:ss"))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_END_DATETIME.value(), i), DateUtils.date2String(taskTransLog.geteDatetime(), "yyyy-MM-dd HH:mm:ss"))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_ELAPSED.value(), i), String.valueOf(taskTransLog.getElapsed()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_RESULT.value(), i), messageSource.getMessage(CheckUtils.checkString(TaskResultEnum.getResouceName(taskTransLog.getResult())), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_TRANS_RESULT_DETAIL.value(), i), messageSource.getMessage(CheckUtils.checkString(TaskResultDetailEnum.getResouceName(taskTransLog.getResultDetail())), null, locale));
						// logFilter and orders are reused. Clearing them here swaps the detail-row
						// criteria for this transfer log's id and a bDatetime ordering; the detail
						// rows were already loaded, so their list is unaffected.
						logFilter.getFilterFieldList().clear();
						logFilter.addExact("taskTransLog.id", taskTransLog.getId());
						orders.clear();
						orders.add(new OrderByDto("bDatetime"));
						List<TaskTransLogDetail> taskTransLogDetails = taskTransLogDetailService.list(logFilter, orders);
						// The regex is built per index, so only the block tagged -id i is expanded
						// here; a block whose index has no transfer row is left untouched. Only
						// the first match is parsed, but the replace below swaps every identical
						// copy.
						Pattern pattern = Pattern.compile(String.format(RESULT_REPEAT_REGEX, i));
						Matcher matcher = pattern.matcher(resultTemplate);
						if (matcher.find()) {
							String repeat = matcher.group(0);
							// Worked example for i = 3 and block $R(-Separator 44 10 -id 3
							// [LINE]): the text from after "-Separator " (11 characters) up to "
							// -id 3 [" is "44 10", split into ["44","10"]; the line template is
							// everything between the first [ and the last ], here LINE.
							String separator = repeat.substring(repeat.indexOf("-Separator ") + 11, repeat.indexOf(" -id " + i + " ["));
							String[] separatorList = separator.split(" ");
							String detailRepeat = repeat.substring(repeat.indexOf('[') + 1, repeat.lastIndexOf(']'));
							StringBuilder detailRepeatBuilder = new StringBuilder();
							// One copy of the line template is emitted per scale record, in
							// bDatetime order; with no records the block is replaced by an empty
							// string.
							for (TaskTransLogDetail taskTransLogDetail : taskTransLogDetails) {
								// The source file key is formatted with the import row's index,
								// not i, so it shows the import found in the pre-pass. Scale keys
								// carry no index, which is why they are replaced only inside the
								// extracted line template and not across the whole document.
								String scaleDetail = detailRepeat.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_SOURCE_FILE_NAME.value(), importIndex), importSourceFileName)
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_SCALE_NO.value(), String.valueOf(taskTransLogDetail.getScale().getScaleNo()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_SCALE_NAME.value(), taskTransLogDetail.getScale().getScaleName())
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_SCALE_IP.value(), taskTransLogDetail.getScale().getScaleIp())
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_SCALE_PORT.value(), String.valueOf(taskTransLogDetail.getScale().getScalePort()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_SCALE_TYPE.value(), taskTransLogDetail.getScale().getScaleType().getId())
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_RESULT.value(), String.valueOf(taskTransLogDetail.getResult()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_TOTAL_COUNT.value(), String.valueOf(taskTransLogDetail.getTotalCount()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_OK_COUNT.value(), String.valueOf(taskTransLogDetail.getOkCount()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_NG_COUNT.value(), String.valueOf(taskTransLogDetail.getNgCount()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_PROGRESS.value(), String.valueOf(taskTransLogDetail.getProgress()))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_BEGIN_DATETIME.value(), DateUtils.date2String(taskTransLogDetail.getbDatetime(), "yyyy-MM-dd HH:mm:ss"))
										.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_END_DATETIME.value(), DateUtils.date2String(taskTransLogDetail.geteDatetime(), "yyyy-MM-dd HH:mm:ss"));
								String resultDetail;
								// A successful scale shows the success text itself instead of a
								// lookup of its detail code.
								if (TaskResultEnum.SUCCESSFUL.value().equals(taskTransLogDetail.getResult())) {
									resultDetail = messageSource.getMessage(TaskResultEnum.SUCCESSFUL.resourceName(), null, locale);
								} else {
									resultDetail = messageSource.getMessage(CheckUtils.checkString(TaskResultDetailEnum.getResouceName(taskTransLogDetail.getResultDetail())), null, locale);
								}
								scaleDetail = scaleDetail.replace(TaskResultOutputKeyEnum.TASK_TRANS_DETAIL_RESULT_DETAIL.value(), resultDetail);
								detailRepeatBuilder.append(scaleDetail);
								// Each separator code becomes one character after every line,
								// including the last: codes 44 10 give a comma, then a line feed.
								// A code too large for int throws NumberFormatException into the
								// catch, and the char cast keeps only the low 16 bits.
								for (int j = 0; j < separatorList.length; j++) {
									detailRepeatBuilder.append((char) (Integer.valueOf(separatorList[j]).intValue()));
								}
							}
							// The whole matched block, including its $R( wrapper, is replaced by
							// the built text.
							resultTemplate = resultTemplate.replace(repeat, detailRepeatBuilder.toString());
						}
					}
					// Import rows fill the import keys for index i; one row can carry both a
					// transfer and an import record.
					if (groupTaskLogDetail.getImportLog() != null) {
						ImportLog importLog = groupTaskLogDetail.getImportLog();
						resultTemplate = resultTemplate.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_TOTAL_COUNT.value(), i), String.valueOf(importLog.getTotalCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_PARSE_SUCCESS_COUNT.value(), i), String.valueOf(importLog.getParseSuccessCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_PARSE_FAIL_COUNT.value(), i), String.valueOf(importLog.getParseFailCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_WRITE_SUCCESS_COUNT.value(), i), String.valueOf(importLog.getWriteSuccessCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_WRITE_DELETE_SUCCESS_COUNT.value(), i), String.valueOf(importLog.getWriteDeleteSuccessCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_WRITE_FAIL_COUNT.value(), i), String.valueOf(importLog.getWriteFailCount()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_BEGIN_DATETIME.value(), i), DateUtils.date2String(importLog.getbDatetime(), "yyyy-MM-dd HH:mm:ss"))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_END_DATETIME.value(), i), DateUtils.date2String(importLog.geteDatetime(), "yyyy-MM-dd HH:mm:ss"))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_SOURCE.value(), i), importLog.getImportSource())
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_ELAPSED.value(), i), String.valueOf(importLog.getElapsed()))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_RESULT.value(), i), messageSource.getMessage(CheckUtils.checkString(TaskResultEnum.getResouceName(importLog.getResult())), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_RESULT_DETAIL.value(), i), messageSource.getMessage(CheckUtils.checkString(TaskResultDetailEnum.getResouceName(importLog.getResultDetail())), null, locale))
								.replace(String.format(TaskResultOutputKeyEnum.TASK_IMPORT_REMARK.value(), i), CheckUtils.checkString(importLog.getRemark()));
					}
				}
				// The filled template is written as a single element through writeLines, which
				// adds a line separator after it and, with append false, overwrites any existing
				// file.
				List<String> results = new ArrayList<>();
				results.add(resultTemplate);
				// REMOTE means the save path is an FTP location parsed into host, port, folder and
				// file name; any other value, including null, treats the save path as a local
				// file.
				if ("REMOTE".equals(task.getResultSavedUrlType())) {
					FtpBean ftpBean = FtpTool.parseFtpPath(task.getResultSavedPath());
					FtpTool ftpTool = new FtpTool();
					boolean ftpResult = ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(), task.getResultSavedRemoteLoginName(), task.getResultSavedRemoteLoginPwd(), task.getResultSavedRemoteTransMode());
					// If the connection fails, nothing is written or uploaded and the method
					// returns.
					if (!ftpResult) {
						return;
					}
					// The result is staged in result.txt under RESULT_FOLDER_PATH and then
					// uploaded under the file name from the FTP path, so every remote task reuses
					// and overwrites this same staging file.
					File resultFile = new File(RESULT_FOLDER_PATH + RESULT_FILE_NAME);
					if (!resultFile.exists()) {
						com.mt.mtstar.common.util.FileUtils.createFile(resultFile);
					}
					FileUtils.writeLines(resultFile, "UTF-8", results, false);
					// Uploads into the parsed folder with a trailing slash appended, then
					// disconnects.
					ftpResult = ftpTool.upload(RESULT_FOLDER_PATH + RESULT_FILE_NAME, ftpBean.getFileName(), ftpBean.getFolderPath() + "/");
					ftpTool.disconnect();
				} else {
					// Local mode: the save path is the full file path, and the file is created
					// first when missing.
					String resultPath = task.getResultSavedPath();
					File resultFile = new File(resultPath);
					if (!resultFile.exists()) {
						com.mt.mtstar.common.util.FileUtils.createFile(resultFile);
					}
					FileUtils.writeLines(resultFile, "UTF-8", results, false);
				}

			}
		} catch (Exception e) {
			logger.error("Exception while ouput task result.", e);
		}
	}
}
