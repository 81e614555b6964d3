package com.mt.mtstar.task.group.cleanup.trace;

import com.mt.mtstar.domain.jms.TaskExecBean;

public interface TraceCleanup {
    /**
     * set task execution information
     *
     * @param taskExecBean
     */
    void setTaskExecBean(TaskExecBean taskExecBean);

    /**
     * synchronize national code
     *
     * @param folderNo
     */
    void syncNationalCode(int folderNo);

    /**
     * synchronize trace chain
     *
     * @param folderNo
     */
    void syncTraceChain(int folderNo);

    /**
     * resort trace number
     *
     * @param folderNo
     * @param groupSize
     * @param sortRule
     */
    void resort(int folderNo, int groupSize, int sortRule);

    /**
     * check expired date
     *
     * @param folderNo
     */
    void checkExpiredDate(int folderNo);
}
