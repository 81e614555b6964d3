/*
 * Runs one round of the scale online-status check as a step of a group task. It lists the
 * monitored scales in the default folder, has ScaleStatusChecker check them and
 * ScaleStatusCheckUpdater store the results, then writes the changed scales as aligned text rows
 * and sends them out in a scale-updated message. The checker's first-run flag is read by the
 * updater and set only after a successful update. Progress messages and start/end log details are
 * produced only for scheduled runs.
 */
package com.mt.mtstar.task.group.subtask;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.jms.ScaleUpdatedBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.task.group.SubTask;
import com.mt.mtstar.task.scalestatus.ScaleStatusBean;
import com.mt.mtstar.task.scalestatus.ScaleStatusCheckUpdater;
import com.mt.mtstar.task.scalestatus.ScaleStatusChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;

/**
 * 秤在线状态检测子任务.
 */
public class ScaleStatusCheckSubTask implements SubTask {

	private static final Logger logger = LoggerFactory
			.getLogger(ScaleStatusCheckSubTask.class);

	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;

	@Resource
	private ScaleService scaleService;

	@Resource
	private ScaleStatusChecker scaleStatusChecker;

	@Resource
	private ScaleStatusCheckUpdater scaleStatusCheckUpdater;

	@Resource
	private JmsSender jmsSender;

	@Resource
	protected MessageSource messageSource;

	private static final String RESOURCE_NAME_SCALE_NO = "ui_fields_scale_no";

	private static final String RESOURCE_NAME_SCLAE_NAME = "ui_fields_scale_name";

	private static final String RESOURCE_NAME_SCLAE_IP = "ui_fields_scale_ip";

	private static final String RESOURCE_NAME_SCLAE_ONLINE_STATUS = "ui_fields_scale_online_status";

	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {
		// A run counts as scheduled only when this value equals the ON value; a null or any other
		// value is treated as a manual run, so no exec bean is read and no progress or log detail
		// is produced.
		Short isScheduled = (Short) context.get("isScheduled");
		// 手动执行时就没有执行信息
		TaskExecBean taskExecBean = null;
		if (OnOffEnum.ON.value().equals(isScheduled)) {
			taskExecBean = (TaskExecBean) context.get("execBean");
		}
		String taskExecId = (String) context.get("taskExecId");

		SubTaskResultDto result = new SubTaskResultDto();

		logger.info("Scale status check subtask begins...");

		StringBuilder scaleStatusResult = new StringBuilder();

		try {
			// 子任务开始log
			if (OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder
						.createStartDetail(taskExecId,
								GroupTaskLogSubTaskTypeEnum.SCALE_STATUS_CHECK,
								new Date()));
			}

			// 取得所有默认下位设备
			ScaleFilter filter = ScaleFilter.buildMonitorFromDefaultFolder();
			List<Scale> scales = scaleService.list(filter, null);

			// 进度通知
			sendProgress(taskExecBean, 10);

			// With no scales the run still succeeds, with the NO_SCALE detail, and the log remark
			// stays empty.
			if (scales.isEmpty()) {
				logger.info("No scales found to check status.");
				result.setResult(TaskResultEnum.SUCCESSFUL.value());
				result.setResultDetail(TaskResultDetailEnum.NO_SCALE.value());
			} else {
				// 检测在线状况取得
				Map<String, ScaleStatusBean> resultMap = scaleStatusChecker
						.checkStatus(scales);

				// 进度通知
				sendProgress(taskExecBean, 60);

				// A non-empty scale list that yields no status results is reported as FAILED
				// rather than as success.
				if (resultMap.isEmpty()) {
					logger.error("No scale status results found.");
					result.setResult(TaskResultEnum.FAILED.value());
					result.setResultDetail(TaskResultDetailEnum.SCALE_STATUS_CHECK_NO_RESULTS
									.value());
				} else {
					// 状态更新
					List<Scale> scalesToUpdateList = scaleStatusCheckUpdater
							.updateScaleStatus(resultMap,
									scaleStatusChecker.isFirstRun());

					// Column labels and status texts are all resolved in the system-wide locale
					// from SystemConfigSettings, not a per-user one.
					Locale locale = SystemConfigSettings.getInstance()
							.getLocale();

					String scaleNo = messageSource.getMessage(
							RESOURCE_NAME_SCALE_NO, null, locale);
					String scaleName = messageSource.getMessage(
							RESOURCE_NAME_SCLAE_NAME, null, locale);
					String scaleIp = messageSource.getMessage(
							RESOURCE_NAME_SCLAE_IP, null, locale);
					String scaleOnlineStatus = messageSource.getMessage(
							RESOURCE_NAME_SCLAE_ONLINE_STATUS, null, locale);

					String lineSeparator = System
							.getProperty("line.separator");

					List<String> scaleNoList = new ArrayList<String>();
					List<String> scaleNameList = new ArrayList<String>();
					List<String> scaleIpList = new ArrayList<String>();

					for (Scale scale : scalesToUpdateList) {
						scaleNoList.add(String.valueOf(scale.getScaleNo()));
						scaleNameList.add(scale.getScaleName());
						scaleIpList.add(scale.getScaleIp());
					}

					// Orders strings by length only, so Collections.max below returns the longest
					// value and sets the pad width of its column; for scale numbers "7", "12" and
					// "105" the width is 3 and "7" is written as "7  ".
					Comparator<String> stringComparator = new Comparator<String>() {
						@Override
						public int compare(String o1, String o2) {
							return o1.length() - o2.length();
						}
					};

					// If the updater returns no scales, Collections.max throws on the empty list,
					// and the catch below turns that into a FAILED result with the check-error
					// detail.
					String maxScaleNo = Collections.max(scaleNoList,
							stringComparator);
					String maxScaleName = Collections.max(scaleNameList,
							stringComparator);
					String maxScaleIp = Collections.max(scaleIpList,
							stringComparator);

					// Each row starts with a line separator, so the remark begins with a line
					// break and every scale gets its own line of label:value pairs.
					for (Scale scale : scalesToUpdateList) {
						scaleStatusResult
								.append(lineSeparator)
								.append(scaleNo)
								.append(":")
								.append(String
										.format("%-"
												+ maxScaleNo.length() + "s",
												scale.getScaleNo()))
								.append(" ")
								.append(scaleName)
								.append(":")
								.append(String.format("%-"
										+ maxScaleName.length() + "s",
										scale.getScaleName()))
								.append(" ")
								.append(scaleIp)
								.append(":")
								.append(String.format("%-" + maxScaleIp.length()
										+ "s", scale.getScaleIp()))
								.append(" ")
								.append(scaleOnlineStatus)
								.append(":")
								.append(messageSource.getMessage(
										ScaleOnlineStatusEnum
												.getResouceName(scale
														.getOnlineStatus()),
										null, locale));
					}

					// 进度通知
					sendProgress(taskExecBean, 80);

					// 标记为非首次检测
					scaleStatusChecker.setRunned();

					// The checker was marked as run just above, so later runs pass false as the
					// first-run flag to the updater; when an earlier step throws, the flag is left
					// unchanged and the next run is again treated as a first run.
					jmsSender.sendScaleUpdated(new ScaleUpdatedBean(
							scalesToUpdateList));

					result.setResult(TaskResultEnum.SUCCESSFUL.value());
				}
			}
		} catch (Exception e) {
			logger.error("Exception while check scale status.", e);

			// Any exception from listing, checking, updating or formatting ends here as FAILED,
			// and the rows built so far stay in the remark.
			result.setResult(TaskResultEnum.FAILED.value());
			result.setResultDetail(TaskResultDetailEnum.SCALE_STATUS_CHECK_ERROR
					.value());
		} finally {
			// 进度通知
			sendProgress(taskExecBean, 90);

			// 子任务结束log
			if (OnOffEnum.ON.value().equals(isScheduled)) {
				// Runs in the finally block, so a scheduled run logs its end detail with the final
				// result and the status table for every outcome, after progress 90 has been sent.
				GroupTaskLogDetail groupTaskLogDetail = GroupTaskLogDetailBuilder
						.createEndDetail(
								taskExecId,
								GroupTaskLogSubTaskTypeEnum.SCALE_STATUS_CHECK,
								new Date(), result.getResult(),
								result.getResultDetail());
				groupTaskLogDetail.setRemark(scaleStatusResult.toString());
				groupTaskLogDetailService.create(groupTaskLogDetail);
			}
		}

		logger.info("Scale status check task ends...");

		return result;
	}

	/**
	 * Does nothing for manual runs, where the bean is null; otherwise it sets the percentage on
	 * the shared bean and sends that bean, so progress goes through 10, 60, 80 and 90 along the
	 * path taken.
	 */
	private void sendProgress(TaskExecBean taskExecBean, int progress) {
		if (taskExecBean != null) {
			taskExecBean.setProgress(progress);

			jmsSender.sendTaskExecUpdated(taskExecBean);
		}
	}
}
