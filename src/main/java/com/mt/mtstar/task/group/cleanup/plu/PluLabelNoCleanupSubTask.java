/*
 * Runs the PLU label-number cleanup for one sub-task. It loads the cleanup settings for the
 * sub-task id from the context, picks the print and not-print label numbers, and passes them with
 * the PLU folder number to the PLU service. On a configured weekday, the total-price label numbers
 * replace the normal sell-by ones. When the context marks the run as scheduled, start and end
 * detail rows are written to the group task log around the work. The returned result is SUCCESSFUL
 * or FAILED.
 */
package com.mt.mtstar.task.group.cleanup.plu;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskPluLabelNoCleanup;
import com.mt.mtstar.service.basicdata.PluService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskPluLabelNoCleanupService;
import com.mt.mtstar.task.group.SubTask;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class PluLabelNoCleanupSubTask implements SubTask {
    private static final Logger logger = LoggerFactory.getLogger(PluLabelNoCleanupSubTask.class);
    @Resource
    private GroupTaskLogDetailService groupTaskLogDetailService;
    @Resource
    private TaskPluLabelNoCleanupService taskPluLabelNoCleanupService;
    @Resource
    private PluService pluService;

    /**
     * Execute PLU label number cleanup subtask.
     *
     * @param context context
     * @return information about the execution result of subtask
     */
    @Override
    public SubTaskResultDto execute(Map<String, Object> context) {
        SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
        // Only the ON value counts as scheduled; a missing key or any other value means no log
        // rows are written for this run.
        boolean isScheduled = OnOffEnum.ON.value().equals(context.get("isScheduled"));
        String taskExecId = (String) context.get("taskExecId");
        SubTaskResultDto result = new SubTaskResultDto();
        try {
            if (isScheduled) {
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.PLU_LABEL_NO_CLEANUP, new Date()));
            }
            // Any exception from here on is caught below and turns the result into FAILED instead
            // of leaving the method.
            TaskPluLabelNoCleanup taskCleanup = taskPluLabelNoCleanupService.find(subTask.getId());

            // These start as the normal sell-by label numbers; the weekday block below may
            // override them.
            int pluFolderNo = taskCleanup.getPluFolderNo();
            int printLabelNo = taskCleanup.getNormalSellByPrintLabelNo();
            int notPrintLabelNo = taskCleanup.getNormalSellByNotPrintLabelNo();

            if (OnOffEnum.ON.value().equals(taskCleanup.getIsTotalPriceLabel())) {
                String weekdays = taskCleanup.getTotalPriceWeekdays();
                if (!StringUtils.isEmpty(weekdays)) {
                    GregorianCalendar c = new GregorianCalendar();
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a weekdays string
                    // such as "1,7" applies the override on Sunday and Saturday; the match is a
                    // plain substring test on that single digit.
                    Integer w = c.get(GregorianCalendar.DAY_OF_WEEK);
                    if (weekdays.contains(w.toString())) {
                        // Each total-price label number overrides on its own; a null one keeps the
                        // normal value, so just one of the two may change.
                        if (taskCleanup.getTotalPriceSellByPrintLabelNo() != null) {
                            printLabelNo = taskCleanup.getTotalPriceSellByPrintLabelNo();
                        }
                        if (taskCleanup.getTotalPriceSellByNotPrintLabelNo() != null) {
                            notPrintLabelNo = taskCleanup.getTotalPriceSellByNotPrintLabelNo();
                        }
                    }
                }
            }
            pluService.cleanupLableNoA(pluFolderNo, printLabelNo, notPrintLabelNo);
            result.setResult(TaskResultEnum.SUCCESSFUL.value());
        } catch (Exception e) {
            logger.error("Exception while clean up plu label no a.", e);
            result.setResult(TaskResultEnum.FAILED.value());
        } finally {
            // The end row is written for both outcomes; if writing it fails, the result becomes
            // FAILED even when the cleanup itself succeeded, and the error is only logged.
            try {
                if (isScheduled) {
                    groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.PLU_LABEL_NO_CLEANUP, new Date(), result.getResult(), result.getResultDetail()));
                }
            } catch (Exception e) {
                logger.error("Exception while logging report detail.", e);
                result.setResult(TaskResultEnum.FAILED.value());
            }
        }
        return result;
    }
}
