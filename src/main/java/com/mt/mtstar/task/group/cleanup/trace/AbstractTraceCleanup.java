/*
 * Base for trace cleanup steps that records progress on a task execution bean and publishes it
 * over JMS; the four percent constants add up to 100.
 */
package com.mt.mtstar.task.group.cleanup.trace;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.TaskExecBean;

import javax.annotation.Resource;

public class AbstractTraceCleanup {
    public static final int SYNC_NATIONAL_CODE_PERCENT = 30;
    public static final int SYNC_TRACE_CHAIN_PERCENT = 20;
    public static final int RESORT_PERCENT = 30;
    public static final int CHECK_EXPIRED_DATE_PERCENT = 20;
    protected TaskExecBean taskExecBean;
    @Resource
    private JmsSender jmsSender;

    /**
     * Set this before calling sendProgress, or progress updates are silently dropped.
     */
    public void setTaskExecBean(TaskExecBean taskExecBean) {
        this.taskExecBean = taskExecBean;
    }

    protected void sendProgress(int progress) {
        // no execution bean when the task is not scheduled
        if (taskExecBean == null) {
            return;
        }
        // Progress is written onto the shared bean itself before sending, so the message carries
        // the new value.
        taskExecBean.setProgress(progress);
        jmsSender.sendTaskExecUpdated(taskExecBean);
    }
}
