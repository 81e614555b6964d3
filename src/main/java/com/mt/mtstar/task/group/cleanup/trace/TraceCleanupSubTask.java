/*
 * Runs one trace cleanup sub-task. It loads the settings for the sub-task id, picks the private or
 * public cleanup strategy, and runs its steps in a fixed order: national-code sync (private only),
 * trace-chain sync, resort, then expiry check, each only when its flag is ON. After each step the
 * cumulative progress is sent over JMS, but only for scheduled runs, since only then is an
 * execution bean taken from the context. Scheduled runs also get start and end rows in the group
 * task log. The result is SUCCESSFUL or FAILED.
 */
package com.mt.mtstar.task.group.cleanup.trace;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskTraceCleanup;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskTraceCleanupService;
import com.mt.mtstar.task.group.SubTask;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraceCleanupSubTask implements SubTask {
    private static final Logger logger = LoggerFactory.getLogger(TraceCleanupSubTask.class);
    @Resource
    private TaskTraceCleanupService taskTraceCleanupService;
    @Resource
    private GroupTaskLogDetailService groupTaskLogDetailService;
    @Resource
    private PrivateTraceCleanup privateTraceCleanup;
    @Resource
    private PublicTraceCleanup publicTraceCleanup;
    @Resource
    private JmsSender jmsSender;

    /**
     * Execute trace cleanup subtask.
     *
     * @param context context
     * @return information about the execution result of subtask
     */
    @Override
    public SubTaskResultDto execute(Map<String, Object> context) {
        SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
        // The cast requires the context to hold a Short or null here; any other type throws before
        // the try block is entered.
        Short isScheduled = (Short) context.get("isScheduled");
        TaskExecBean taskExecBean = null;
        if (OnOffEnum.ON.value().equals(isScheduled)) {
            taskExecBean = (TaskExecBean) context.get("execBean");
        }
        String taskExecId = (String) context.get("taskExecId");
        SubTaskResultDto result = new SubTaskResultDto();
        try {
            if (OnOffEnum.ON.value().equals(isScheduled)) {
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.TRACE_CLEANUP, new Date()));
            }
            TaskTraceCleanup taskTraceCleanup = taskTraceCleanupService.find(subTask.getId());

            int folderNo = taskTraceCleanup.getFolderNo();

            // The chosen strategy is handed the execution bean before any of its steps runs, so
            // each step sees the current run's bean; for unscheduled runs the bean is null.
            TraceCleanup traceCleanup;
            if (OnOffEnum.ON.value().equals(taskTraceCleanup.getIsPrivateTrace())) {
                traceCleanup = privateTraceCleanup;
                traceCleanup.setTaskExecBean(taskExecBean);
                // National-code sync applies only to private traces; the public strategy is never
                // asked to run it here.
                if (OnOffEnum.ON.value().equals(taskTraceCleanup.getIsSynNationalCode())) {
                    traceCleanup.syncNationalCode(folderNo);
                }
            } else {
                traceCleanup = publicTraceCleanup;
                traceCleanup.setTaskExecBean(taskExecBean);
            }
            // Each step's share is added whether or not the step ran, so the reported progress
            // moves forward even when a flag is OFF.
            int progress = AbstractTraceCleanup.SYNC_NATIONAL_CODE_PERCENT;
            sendProgress(taskExecBean, progress);
            if (OnOffEnum.ON.value().equals(taskTraceCleanup.getIsSynTraceChain())) {
                traceCleanup.syncTraceChain(folderNo);
            }
            progress += AbstractTraceCleanup.SYNC_TRACE_CHAIN_PERCENT;
            sendProgress(taskExecBean, progress);
            if (OnOffEnum.ON.value().equals(taskTraceCleanup.getIsResort())) {
                traceCleanup.resort(folderNo, taskTraceCleanup.getGroupSize(), taskTraceCleanup.getSortRule());
            }
            progress += AbstractTraceCleanup.RESORT_PERCENT;
            sendProgress(taskExecBean, progress);
            if (OnOffEnum.ON.value().equals(taskTraceCleanup.getIsExpiredDateCheck())) {
                traceCleanup.checkExpiredDate(folderNo);
            }
            progress += AbstractTraceCleanup.CHECK_EXPIRED_DATE_PERCENT;
            sendProgress(taskExecBean, progress);

            result.setResult(TaskResultEnum.SUCCESSFUL.value());
            // If writing this end row throws, the catch below marks the result FAILED and writes a
            // second end row.
            if (OnOffEnum.ON.value().equals(isScheduled)) {
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.TRACE_CLEANUP, new Date(), result.getResult(), result.getResultDetail()));
            }
        } catch (Exception e) {
            logger.error("Exception while clean up trace info.", e);
            result.setResult(TaskResultEnum.FAILED.value());
            // An exception from this log call is not caught and leaves execute.
            if (OnOffEnum.ON.value().equals(isScheduled)) {
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.TRACE_CLEANUP, new Date(), result.getResult(), result.getResultDetail()));
            }
        }
        return result;
    }

    /**
     * Sends nothing when the bean is null, which covers every unscheduled run.
     */
    private void sendProgress(TaskExecBean taskExecBean, int progress) {
        if (taskExecBean != null) {
            taskExecBean.setProgress(progress);
            jmsSender.sendTaskExecUpdated(taskExecBean);
        }
    }
}
