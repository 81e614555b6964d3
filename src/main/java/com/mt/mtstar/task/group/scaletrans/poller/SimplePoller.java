/*
 * Polls the ScaleKey native library for the status of one transmission task and writes the outcome
 * back into the task log and its per-scale detail records. query marshals a query task to XML,
 * passes it through MtScaleKeyApi, unmarshals the reply and hands it to parseTaskResults.
 * parseTaskResults reads task-level status, times and progress, then calls parseScaleResults to
 * update each scale's detail record. For finished retrieve tasks, parseScaleResults also loads
 * each returned data file and imports it through a BatchWriter into folder -888 and then the
 * chosen destination folder. The caller's PollerParam is mutated in place, and the PollerResult
 * collects successful scales and failed scale ids.
 */
package com.mt.mtstar.task.group.scaletrans.poller;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.CommandResult;
import com.mt.mtstar.domain.scaleproxy.ControlTypeEnums;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.MTTaskResults;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.ScaleResult;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.service.system.ImportTransTypeService;
import com.mt.mtstar.task.batchwriter.BatchWriter;
import com.mt.mtstar.task.batchwriter.PluBatchWriter;
import com.mt.mtstar.task.batchwriter.PresetKeyBatchWriter;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.group.scaletrans.PskKeyNameRetriever;
import com.mt.mtstar.task.group.scaletrans.TransResultHandler;
import com.mt.mtstar.task.group.scaletrans.bean.PollerParam;
import com.mt.mtstar.task.group.scaletrans.bean.PollerResult;
import com.mt.mtstar.task.group.scaletrans.bean.RetrieveParam;
import com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Simple poller implementation.
 *
 */
@Component
public class SimplePoller implements Poller {

	private static final Logger logger = LoggerFactory.getLogger(SimplePoller.class);

	/**
	 * The same jaxb2Marshaller bean is injected twice, once as the Marshaller for outgoing query
	 * tasks and once as the Unmarshaller for replies and retrieved data files.
	 */
	@Resource(name = "jaxb2Marshaller")
	private Marshaller marshaller;

	@Resource(name = "jaxb2Marshaller")
	private Unmarshaller unmarshaller;

	@Resource
	protected TaskConverter taskConverter;

	/**
	 * Spring fills this map with every BatchWriter bean keyed by bean name. Lookups use the
	 * ScaleKey command text, so a writer is found only when its bean name equals that text.
	 */
	@Resource
	private Map<String, BatchWriter> batchWriterMap;

	@Resource
	private ImportTransTypeService importTransTypeService;

	@Resource
	private PskKeyNameRetriever pskKeyNameRetriever;

	/**
	 * Query the task status from ScaleKey.
	 */
	@Override
	public PollerResult query(PollerParam param) {
		// The result starts empty and is filled by the parse methods or the fail handler. It is
		// returned even when an exception occurs.
		PollerResult result = new PollerResult();
		String ret = null;
		Pointer p = null;

		try {
			MTTask xmlTask = this.taskConverter.createQueryTask();
			// The query carries the task log id as the task id, so ScaleKey must know the task
			// under that same id.
			xmlTask.getTaskIDs().getTaskID().add(param.getLog().getId());
			StringWriter writer = new StringWriter();
			this.marshaller.marshal(xmlTask, new StreamResult(writer));

			// The native call returns a pointer to a wide string owned by the library. It is read
			// before the finally block hands it back through Free.
			p = MtScaleKeyApi.INSTANCE.QueryTaskW(new WString(writer.toString()));
			writer.close();
			// Reads the wide string starting at offset 0 of the returned pointer.
			ret = p.getWideString(0);
			logger.debug(ret);

			StringReader reader = new StringReader(ret);
			MTTaskResults xmlTaskResults = (MTTaskResults) this.unmarshaller.unmarshal(new StreamSource(reader));
			reader.close();

			// parseTaskResults returns false only when the reply has no MTTaskResult at all. Any
			// other outcome, including unknown task statuses, counts as parsed.
			if (!parseTaskResults(xmlTaskResults, param, result)) {
				logger.error("Failed to parse task results.");
				logger.error(new StringBuilder("Returned xml from ScaleKey : ").append(ret).toString());
				// Marks the log and every detail as failed with the XML parse error code, passing
				// this result's failed-id list to the handler.
				TransResultHandler.fail(param.getLog(), param.getLogDetailMap(), result.getFailedScaleIdList(),
						TaskResultDetailEnum.RESULT_XML_PARSE_ERROR.value());
			}
		} catch (Throwable t) {
			// Catches Throwable, so native errors and the RuntimeException raised for unreadable
			// retrieved data both end up failing the task with POLLER_ERROR. If the failure came
			// before the reply was read, ret is still null and is logged as such.
			logger.error("Exception in poller.", t);
			logger.error(new StringBuilder("Returned xml from ScaleKey : ").append(ret).toString());
			TransResultHandler.fail(param.getLog(), param.getLogDetailMap(), result.getFailedScaleIdList(),
					TaskResultDetailEnum.POLLER_ERROR.value());
		} finally {
			// Freeing happens in finally and its own errors are only logged, so a failed Free
			// cannot replace the result being returned.
			if (p != null) {
				try {
					MtScaleKeyApi.INSTANCE.Free(p);
				} catch (Throwable t) {
					logger.error("Exception while freeing pointer.", t);
				}
			}
		}

		return result;
	}

	/**
	 * Parse task results from ScaleKey.
	 *
	 * @param xmlTaskResults
	 * @param param
	 * @param result
	 * @return false if the task results could not be parsed
	 */
	private boolean parseTaskResults(MTTaskResults xmlTaskResults, PollerParam param, PollerResult result) {
		// Both the null reply and the empty list return false so that query applies the
		// parse-error failure.
		if (xmlTaskResults == null) {
			logger.error("MTTaskResults is null.");
			return false;
		} else if (xmlTaskResults.getMTTaskResult().isEmpty()) {
			logger.error("No MTTaskResult found in MTTaskResults.");
			return false;
		}

		TaskTransLog log = param.getLog();
		Date now = new Date();
		// Only the first MTTaskResult is read, because the query asked for a single task id.
		MTTaskResultType xmlTaskResult = xmlTaskResults.getMTTaskResult().get(0);
		// Get start time from ScaleKey
		String startTimeText = xmlTaskResult.getStartTime();
		// The start time defaults to the log's own begin time and keeps that value when ScaleKey's
		// text is empty or cannot be parsed.
		Date startTime = log.getbDatetime();
		if (!StringUtils.isEmpty(startTimeText)) {
			try {
				startTime = DateUtils.string2Date(startTimeText, "yyyy-MM-dd'T'HH:mm:ss");
			} catch (Exception e) {
				logger.error(new StringBuilder("Failed to parse task start time : ").append(startTimeText).toString(), e);
			}
		}
		// Get end time from ScaleKey
		String endTimeText = xmlTaskResult.getEndTime();
		// The end time has three outcomes. Empty text gives null, meaning not yet finished.
		// Unparseable text keeps the current time. A parsed time earlier than the log's begin time
		// is replaced by the current time.
		Date endTime = now;
		if (StringUtils.isEmpty(endTimeText)) {
			endTime = null;
		} else {
			try {
				endTime = DateUtils.string2Date(endTimeText, "yyyy-MM-dd'T'HH:mm:ss");
			} catch (Exception e) {
				logger.error(new StringBuilder("Failed to parse task end time : ").append(endTimeText).toString(), e);
			}
			if (endTime.before(log.getbDatetime())) {
				endTime = now;
			}
		}

		// Only COMPLETE and ERROR statuses finalize the log. EXECUTING only updates progress, and
		// any other status falls through to return true with nothing changed.
		if (TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus())
				|| TaskStatusEnums.ERROR.equals(xmlTaskResult.getTaskStatus())) {
			// With SERVICE_ERROR the method returns before touching the log, details or result, so
			// the task keeps its current state.
			if (ReturnCodeEnums.SERVICE_ERROR.equals(xmlTaskResult.getReturnCode())) {
				// Skip when the ScaleKey service reports an error
				return true;
			} else if (!ReturnCodeEnums.OK.equals(xmlTaskResult.getReturnCode())) {
				// Update ScaleKey middle error
				log.setResultDetail(parseReturnCode(xmlTaskResult.getReturnCode()));
			}

			MTTaskResultType.ScaleResults xmlScaleResults = xmlTaskResult.getScaleResults();
			// With no scale results, an OK return code marks every detail successful, and any
			// other code fails them all with the detail code just set on the log.
			if (xmlScaleResults == null || xmlScaleResults.getScaleResult().isEmpty()) {
				if (ReturnCodeEnums.OK.equals(xmlTaskResult.getReturnCode())) {
					logger.error(new StringBuilder("No scales in the returned task result with xml task id : ")
							.append(xmlTaskResult.getTaskID()).toString());
					TransResultHandler.succeed(log, param.getLogDetailMap(), result.getSuccessfulScaleList(), null);
				} else {
					TransResultHandler.fail(log, param.getLogDetailMap(), result.getFailedScaleIdList(),
							log.getResultDetail());
				}
				return true;
			} else {
				// Fills each detail's times, counts and result from the per-scale entries before
				// the totals below are worked out.
				this.parseScaleResults(xmlTaskResult, param.getLogDetailMap(), startTime, endTime, result,
						param.getRetrieveParam());
			}

			// A finished task with no end time from ScaleKey takes the time this poll began.
			if (endTime == null) {
				endTime = now;
			}

			log.seteDatetime(endTime);

			// Example: details SUCCESSFUL, SUCCESSFUL and FAILED give PARTIAL_SUCCESSFUL. A detail
			// ScaleKey never reported is forced to FAILED here and also clears isAllSuccessful. An
			// empty detail map leaves both flags true, so the log is marked successful.
			boolean isAllFailed = true;
			boolean isAllSuccessful = true;
			for (TaskTransLogDetail log_detail : param.getLogDetailMap().values()) {
				if (log_detail.getResult() == null) {
					isAllSuccessful = false;
					log_detail.setResult(TaskResultEnum.FAILED.value());
					logger.error(new StringBuilder("No result found for scale : ").append(log_detail.getScale().getId())
							.toString());
				} else if (TaskResultEnum.SUCCESSFUL.value().equals(log_detail.getResult())) {
					isAllFailed = false;
				} else {
					isAllSuccessful = false;
				}
			}

			if (isAllSuccessful) {
				log.setResult(TaskResultEnum.SUCCESSFUL.value());
			} else {
				if (isAllFailed) {
					log.setResult(TaskResultEnum.FAILED.value());
				} else {
					log.setResult(TaskResultEnum.PARTIAL_SUCCESSFUL.value());
				}
			}

			if (TransTypeEnum.RETRIEVE.value().equals(log.getTransType())) {
				// For retrieve tasks the progress is the first detail's progress, which
				// parseScaleResults sets to a record count rather than a percentage.
				param.setProgress(param.getLogDetailMap().values().iterator().next().getProgress());
			} else {
				// Otherwise use the overall progress of the task
				param.setProgress(xmlTaskResult.getProcessPercent());
			}
			
			// Always flagged on completion so the caller sees the final state even when the
			// percentage did not move.
			param.setProgressChanged(true);
		} else if (TaskStatusEnums.EXECUTING.equals(xmlTaskResult.getTaskStatus())) {
			// Check if progress changed
			boolean isProgressChanged = false;
			// A change counts only when ScaleKey reports a positive percentage different from the
			// last one stored in param. For example, a stored 40 and a reported 40 is no change.
			if (xmlTaskResult.getProcessPercent() > 0 && param.getProgress() != xmlTaskResult.getProcessPercent()) {
				isProgressChanged = true;
			}

			// Firmware sends at 100 percent are still executing, so they are forced through to
			// refresh the per-scale progress text set in parseScaleResults.
			if (TransTypeEnum.SEND.value().equals(log.getTransType())
					&& DataTypeEnum.FIRMWARE.value().equals(log.getContentType())
					&& xmlTaskResult.getProcessPercent() == 100) {
				// Firmware update at 100 percent
				isProgressChanged = true;
			}

			// Retrieve tasks report 0 percent while reading, so each poll is forced through to
			// pick up the record counts from the scale results.
			if (TransTypeEnum.RETRIEVE.value().equals(log.getTransType()) && xmlTaskResult.getProcessPercent() == 0) {
				// Retrieve task without progress yet
				isProgressChanged = true;
			}

			if (isProgressChanged) {
				MTTaskResultType.ScaleResults xmlScaleResults = xmlTaskResult.getScaleResults();
				// While executing, a reply without scale entries is only warned about, and
				// progress is still taken from the task.
				if (xmlScaleResults == null || xmlScaleResults.getScaleResult().isEmpty()) {
					logger.warn(new StringBuilder("No scales in the updated task result with xml task id : ")
							.append(xmlTaskResult.getTaskID()).toString());
				} else {
					this.parseScaleResults(xmlTaskResult, param.getLogDetailMap(), startTime, endTime, result,
							param.getRetrieveParam());
				}

				if (TransTypeEnum.RETRIEVE.value().equals(log.getTransType())) {
					param.setProgress(param.getLogDetailMap().values().iterator().next().getProgress());
				} else {
					// Otherwise use the overall progress of the task
					param.setProgress(xmlTaskResult.getProcessPercent());
				}
				
				param.setProgressChanged(true);
			}

			return true;
		}

		return true;
	}

	/**
	 * Parse scale results from ScaleKey.
	 *
	 * @param xmlTaskResult
	 * @param logDetailMap
	 * @param startTime
	 * @param endTime
	 * @param result
	 * @param retrieveParam
	 */
	@SuppressWarnings("unchecked")
	private void parseScaleResults(MTTaskResultType xmlTaskResult, Map<String, TaskTransLogDetail> logDetailMap,
			Date startTime, Date endTime, PollerResult result, RetrieveParam retrieveParam) {
		// The caller has already checked that scale results exist and are not empty.
		List<ScaleResult> scaleResultList = xmlTaskResult.getScaleResults().getScaleResult();
		// the destination folder is cleared once, before the first scale's data
		boolean isDestCleared = false;

		// Each scale entry is matched to its detail record by device id. The detail map must
		// contain every device ScaleKey reports.
		for (ScaleResult xmlScaleResult : scaleResultList) {
			Date scaleStartTime = null;
			String scaleStartTimeText = xmlScaleResult.getStartTime();
			// Per-scale times stay null when ScaleKey sends no text, and fall back to the task
			// times only when the text fails to parse.
			if (!StringUtils.isEmpty(scaleStartTimeText)) {
				try {
					scaleStartTime = DateUtils.string2Date(scaleStartTimeText, "yyyy-MM-dd'T'HH:mm:ss");
				} catch (Exception e) {
					logger.error(
							new StringBuilder("Failed to parse scale start time : ").append(scaleStartTimeText)
									.toString(), e);
					scaleStartTime = startTime;
				}
			}

			Date scaleEndTime = null;
			String scaleEndTimeText = xmlScaleResult.getEndTime();
			if (!StringUtils.isEmpty(scaleEndTimeText)) {
				try {
					scaleEndTime = DateUtils.string2Date(scaleEndTimeText, "yyyy-MM-dd'T'HH:mm:ss");
				} catch (Exception e) {
					logger.error(
							new StringBuilder("Failed to parse scale end time : ").append(scaleEndTimeText).toString(),
							e);
					scaleEndTime = endTime;
				}
			}

			// The per-scale times overwrite the detail's times on every poll, including with null.
			TaskTransLogDetail logDetail = logDetailMap.get(xmlScaleResult.getDeviceID());
			logDetail.setbDatetime(scaleStartTime);
			logDetail.seteDatetime(scaleEndTime);

			// A null retrieveParam means a non-retrieve task, whose result comes from the scale
			// status here. Retrieve tasks get their result in the READ branch below instead.
			if (retrieveParam == null) {
				logDetail.setProgress(xmlScaleResult.getProcessPercent());
				// The scale's status is compared with the enum's value(), while the task status
				// elsewhere is compared with the enum itself.
				if (TaskStatusEnums.COMPLETE.value().equals(xmlScaleResult.getTaskStatus())
						|| TaskStatusEnums.ERROR.value().equals(xmlScaleResult.getTaskStatus())) {
					if (ReturnCodeEnums.OK.equals(xmlScaleResult.getReturnCode())) {
						logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
						result.getSuccessfulScaleList().add(logDetail.getScale());
					} else {
						// Update ScaleKey middle error
						logDetail.setResultDetail(this.parseReturnCode(xmlScaleResult.getReturnCode()));

						// Space-full, unsupported-data, password and data-not-found keep their
						// error detail code but still add the scale to the successful list.
						if (ReturnCodeEnums.SCALE_SPACE_FULL_ERROR.equals(xmlScaleResult.getReturnCode())
								|| ReturnCodeEnums.DATA_NOT_SUPPORTED_ERROR.equals(xmlScaleResult.getReturnCode())
								|| ReturnCodeEnums.PASSWORD_ERROR.equals(xmlScaleResult.getReturnCode())
								|| ReturnCodeEnums.DATA_NOT_FOUND_ERROR.equals(xmlScaleResult.getReturnCode())) {
							// These four errors are counted as a successful transmission
							logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
							result.getSuccessfulScaleList().add(logDetail.getScale());
						} else {
							logDetail.setResult(TaskResultEnum.FAILED.value());
							result.getFailedScaleIdList().add(xmlScaleResult.getDeviceID());
						}
					}
				}
			}

			ScaleResult.CommandResults xmlCommandResults = xmlScaleResult.getCommandResults();
			if (xmlCommandResults == null || xmlCommandResults.getCommandResult().isEmpty()) {
				logger.error(
						new StringBuilder("No command in the returned scale result with log id : ")
								.append(logDetail.getTaskTransLog().getId()).toString());
			} else {
				// Counts are summed over all commands of the scale. For example, commands with
				// 3/1/4 and 5/0/5 succeeded/failed/total give ok 8, ng 1 and total 9.
				int ok = 0;
				int ng = 0;
				int total = 0;
				for (CommandResult xmlCommandResult : xmlCommandResults.getCommandResult()) {
					ok += xmlCommandResult.getSucceeded();
					ng += xmlCommandResult.getFailed();
					total += xmlCommandResult.getTotal();

					if (ControlTypeEnums.UPDATE.equals(xmlCommandResult.getControl())
							&& TaskStatusEnums.EXECUTING.equals(xmlTaskResult.getTaskStatus())
							&& DataTypeEnum.FIRMWARE.scaleKeyType().equals(xmlCommandResult.getCommandText())) {
						// Update progress message for update firmware task
						String progressMessage = xmlCommandResult.getOtherMessage();
						// Keeps the text after the first comma, skipping the comma and one
						// following character. For example, "Updating, 45%" becomes "45%".
						if (progressMessage.contains(",")) {
							progressMessage = progressMessage.substring((progressMessage.indexOf(",") + 2));
						}
						logDetail.setResultText(progressMessage);
					}

					if (ControlTypeEnums.READ_ALL.equals(xmlCommandResult.getControl())
							|| ControlTypeEnums.READ.equals(xmlCommandResult.getControl())) {
						if (TaskStatusEnums.EXECUTING.equals(xmlTaskResult.getTaskStatus())
								&& DataTypeEnum.BRAM.scaleKeyType().equals(xmlCommandResult.getCommandText())) {
							String progressMessage = xmlCommandResult.getOtherMessage();
							// Strips every non-digit, so "Read 120 records" becomes "120". Both ok
							// and total are then replaced by that number, discarding the sums
							// built so far.
							progressMessage = progressMessage.replaceAll("[^0-9]", "");

							ok = CheckUtils.checkStringToInteger(progressMessage);
							total = ok;
						}

						// Update progress for retrieve task
						logDetail.setProgress(total);
						if (TaskStatusEnums.ERROR.equals(xmlTaskResult.getTaskStatus())
								|| TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus())) {
							if (ReturnCodeEnums.OK.equals(xmlScaleResult.getReturnCode())) {
								logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
								result.getSuccessfulScaleList().add(logDetail.getScale());
							} else {
								logDetail.setResult(TaskResultEnum.FAILED.value());
								// Update ScaleKey middle error
								logDetail.setResultDetail(this.parseReturnCode(xmlScaleResult.getReturnCode()));
								result.getFailedScaleIdList().add(xmlScaleResult.getDeviceID());
							}
							// Save retrieved data
							BatchWriter batchWriter = this.batchWriterMap.get(xmlCommandResult.getCommandText());
							if (batchWriter == null) {
								logger.error(new StringBuilder("No BatchWriter found for retrieve data type: ")
										.append(xmlCommandResult.getCommandText()).toString());
							} else {
								// Convert from mtproxy
								String resultPath = new StringBuilder(AbstractGenericTransmitter.XML_DIR_PATH)
										.append(xmlTaskResult.getTaskID())
										.append(File.separator)
										.append("Output")
										.append(File.separator)
										.append(xmlCommandResult.getDataFile())
										.toString();
								File resultFile = new File(resultPath);
								if (!resultFile.exists()) {
									logger.warn("Retrieved result file not found.");
								} else {
									Data data = null;
									try {
										data = (Data) this.unmarshaller.unmarshal(new StreamSource(resultFile));
									} catch (Exception e) {
										logger.error("Exception while parsing the retrieved data.", e);
										// Rethrowing aborts the rest of this poll, and query then
										// fails the task with POLLER_ERROR.
										throw new RuntimeException(e);
									}

									Date now = new Date();
									String creator = logDetail.getTaskTransLog().getTask().getCreator();
									// Converts the proxy data into the writer's entities using the
									// current time, -888 and -889 as arguments, plus retrieve
									// arguments built from the detail and the current content.
									int converted = batchWriter.convertFromProxy(data, now, -888, -889,
											batchWriter.prepareRetrieveArgs(logDetail, retrieveParam.getCurrentContent()));
									logger.debug(new StringBuilder(String.valueOf(converted)).append(" records converted.")
											.toString());

									// Retrieve preset key names unless the scale is of the first architecture
									String scaleType = xmlScaleResult.getScaleType();
									// Scale types in this list skip both the preset-key name
									// retrieval and the PLU title update below.
									boolean isArchOne = "bPlus".equals(scaleType) || "bMobile".equals(scaleType)
											|| "bDrive".equals(scaleType) || "FreshBase".equals(scaleType)
											|| "Skipper 5000".equals(scaleType) || "Skipper 7000".equals(scaleType);
									if (DataTypeEnum.PRESETKEY.scaleKeyType().equals(xmlCommandResult.getCommandText())
											&& !isArchOne) {
										// Uses the first entity the preset-key writer just
										// converted as the keyboard passed to PskKeyNameRetriever.
										PresetKeyBatchWriter pskBatchWriter = (PresetKeyBatchWriter) batchWriter;
										PskKeyboard keyboard = pskBatchWriter
												.getEntityWrapperList().get(0).getEntity();

										this.pskKeyNameRetriever.startRetrieve(xmlScaleResult.getDeviceID(), keyboard,
												xmlTaskResult.getTaskID(), creator);
									}

									// Update Preset Key title for PLU (the PLU names PskKeyNameRetriever asked for, into folder -888)
									if (ControlTypeEnums.READ.equals(xmlCommandResult.getControl())
											&& DataTypeEnum.PLU.scaleKeyType().equals(xmlCommandResult.getCommandText())
											&& !isArchOne && Integer.valueOf(-888).equals(retrieveParam.getCurrentContent().getFolderNo())) {
										// This break leaves the command loop for this scale. It
										// skips the remaining commands and the folder import
										// below, so these PLU records only update preset-key
										// titles.
										PluBatchWriter pluBatchWriter = (PluBatchWriter) batchWriter;
										pskKeyNameRetriever.updatePskKeyTitle(pluBatchWriter.getEntityWrapperList());
										break;
									}

									// Clear temp folder for previous data
									logger.debug("Clear temp folder.");
									// Removes rows left in folder -888 from an earlier import
									// before the new entities are created there.
									batchWriter.deleteByFolder(-888, null);

									int created = batchWriter.batchCreate();
									logger.debug(new StringBuilder(String.valueOf(created)).append(" records created.")
											.toString());

									boolean isClear = CheckUtils.checkShortToBoolean(retrieveParam.getIsClear(), false);
									int destFolder = CheckUtils.checkInteger(retrieveParam.getCurrentContent()
											.getFolderNo());

									// Clear destination folder before import if clear option is selected
									if (isClear && !isDestCleared) {
										logger.debug("Clear dest folder");
										// The destination is cleared before folder -888 is
										// renumbered into it. Clearing afterwards would delete the
										// records just imported. isDestCleared keeps a later scale
										// or command in the same poll from wiping data already
										// moved.
										batchWriter.deleteByFolder(destFolder, null);
										isDestCleared = true;
									}

									// Change isolated folder no to destination folder no
									logger.debug("Import isolated");
									// Moves the newly created records from folder -888 into the
									// destination folder chosen in the retrieve parameters.
									batchWriter.changeIsolatedFolderNo(-888, destFolder);

									// The import settings are looked up by the log's content type.
									// With none found, the merge and touch steps are skipped.
									ImportTransType importTransType = importTransTypeService.find(logDetail
											.getTaskTransLog().getContentType());

									if (importTransType != null) {
										// The primary-key field list is stored comma-separated,
										// for example "a,b" becomes ["a","b"], and is wrapped in a
										// mutable ArrayList for the merge call.
										String[] keyFieldArray = StringUtils.commaDelimitedListToStringArray(importTransType
												.getPkFields());
										batchWriter.mergeFieldsByFolder(importTransType.getTableName(),
												new ArrayList<String>(Arrays.asList(keyFieldArray)),
												-888, destFolder);
									}
									// Clear cache
									batchWriter.clearCache();

									// Mark dest folder as touched
									if (importTransType != null) {
										batchWriter.touchFolder(importTransType.getId(), destFolder, creator);
									}
								}
							}
						}
					}
				}

				logDetail.setOkCount(ok);
				logDetail.setNgCount(ng);
				// The total count only grows, so a later poll that reports fewer records keeps the
				// larger earlier total.
				if (logDetail.getTotalCount() < total) {
					logDetail.setTotalCount(total);
				}
			}
		}
	}

	/**
	 * Parse middle error returned from ScaleKey.
	 *
	 * @param code
	 * @return Integer
	 */
	private Integer parseReturnCode(ReturnCodeEnums code) {
		// Each ScaleKey return code maps to one detail code. OK maps to the plain success value,
		// and any unmatched code, including null, maps to MIDDLEWARE_OTHER_ERROR.
		if (ReturnCodeEnums.OK.equals(code)) {
			return TaskResultEnum.SUCCESSFUL.value();
		} else if (ReturnCodeEnums.PROGRAM_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_PROGRAM_ERROR.value();
		} else if (ReturnCodeEnums.DATA_FILE_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_DATAFILE_ERROR.value();
		} else if (ReturnCodeEnums.TASK_TYPE_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_TASKTYPE_ERROR.value();
		} else if (ReturnCodeEnums.TASK_REPEAT_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_DUPLICATE_ERROR.value();
		} else if (ReturnCodeEnums.TASK_NOT_EXISTED_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_EXPIRED.value();
		} else if (ReturnCodeEnums.TRANSFER_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_TRANMISSION_ERROR.value();
		} else if (ReturnCodeEnums.SCALE_DATA_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SCALE_DATA_ERROR.value();
		} else if (ReturnCodeEnums.DATA_NOT_FOUND_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_DATA_NOT_FOUND_ERROR.value();
		} else if (ReturnCodeEnums.CONNECT_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SCLAE_CONNECTION_FAILED.value();
		} else if (ReturnCodeEnums.SERVICE_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SERVICE_ERROR.value();
		} else if (ReturnCodeEnums.UNEXPECTED_STOP_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_UNEXPECTED_STOP_ERROR.value();
		} else if (ReturnCodeEnums.DATA_NOT_SUPPORTED_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_DATA_NOT_SUPPORTED_ERROR.value();
		} else if (ReturnCodeEnums.CANCELLED.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_CANCELED.value();
		} else if (ReturnCodeEnums.READ_FILE_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_READ_FILE_ERROR.value();
		} else if (ReturnCodeEnums.NEED_RESTART.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_NEED_RESTART.value();
		} else if (ReturnCodeEnums.SCALE_NOT_SUPPORTED_DATA_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SCALE_NOT_SUPPORTED_DATA_ERROR.value();
		} else if (ReturnCodeEnums.PASSWORD_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_PASSWORD_ERROR.value();
		} else if (ReturnCodeEnums.SCALE_SPACE_FULL_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SCALE_SPACE_FULL_ERROR.value();
		} else if (ReturnCodeEnums.SCALE_TYPE_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SCALE_TYPE_ERROR.value();
		} else if (ReturnCodeEnums.DATA_REPEATED_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_DATA_REPEATED_ERROR.value();
		} else if (ReturnCodeEnums.SAVE_FILE_ERROR.equals(code)) {
			return TaskResultDetailEnum.MIDDLEWARE_SAVE_FILE_ERROR.value();
		} else {
			return TaskResultDetailEnum.MIDDLEWARE_OTHER_ERROR.value();
		}
	}
}
