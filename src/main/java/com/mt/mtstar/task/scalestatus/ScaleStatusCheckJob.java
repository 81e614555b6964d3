/*
 * Quartz job that picks the scales to monitor, has the status checker query them, stores the
 * results through the updater and announces the updated scales over JMS. The scale list comes from
 * the default monitor filter, narrowed to the task's sub-task IDs when it has any. The checker's
 * first-run flag is read before it is cleared, and Quartz never runs two instances of this job at
 * once.
 */
package com.mt.mtstar.task.scalestatus;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.jms.ScaleUpdatedBean;
import com.mt.mtstar.service.device.ScaleOnlineLogService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.task.TaskService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@DisallowConcurrentExecution
public class ScaleStatusCheckJob implements Job {

    private static final Logger logger = LoggerFactory
            .getLogger(ScaleStatusCheckJob.class);
    
    private String taskId;

    @Resource
    private ScaleService scaleService;
    
    @Resource
    private ScaleOnlineLogService scaleOnlineLogService;

    @Resource
    private TaskService taskService;
    
    @Resource
    private ScaleStatusChecker scaleStatusChecker;

    @Resource
    private ScaleStatusCheckUpdater scaleStatusCheckUpdater;

    @Resource
    private JmsSender jmsSender;
    
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        try {          
        	// taskId has to be set through setTaskId before execute runs; without it the job stops
        	// before any lookup.
        	if (StringUtils.isEmpty(taskId)) {
        		logger.error("Empty task id. Scale status check job is terminated.");
        		return;
        	}
        	
        	ScaleFilter filter = ScaleFilter.buildMonitorFromDefaultFolder();

            Task task = taskService.find(taskId);
            // subTasks is a comma-separated ID list, e.g. "12,15" becomes {"12","15"} and limits
            // the filter to those IDs; a missing task or an empty list leaves the default filter.
            if (task != null && !StringUtils.isEmpty(task.getSubTasks())) {
            	String[] idArray = StringUtils.commaDelimitedListToStringArray(task.getSubTasks());
            	filter.addWithin("id", idArray);
            }
            
            List<Scale> scales = scaleService.list(filter, null);
            if (scales.size() == 0) {
                logger.debug("No scales need status check.");
                // An empty scale list still counts as a run and clears the first-run flag.
                scaleStatusChecker.setRunned();
                return;
            }
            
            Map<String, ScaleStatusBean> resultMap = scaleStatusChecker.checkStatus(scales);
            // Returning here skips setRunned, so the next run is still treated as the first.
            if (resultMap.isEmpty()) {
                logger.error("No scale status results found.");
                return;
            }

            // updateScaleStatus must read isFirstRun before setRunned clears it, or the first run
            // would be reported as false.
            List<Scale> scalesToUpdateList = scaleStatusCheckUpdater.updateScaleStatus(resultMap, scaleStatusChecker.isFirstRun());
            scaleStatusChecker.setRunned();
            jmsSender.sendScaleUpdated(new ScaleUpdatedBean(scalesToUpdateList));
        }
        catch (Exception ex) {
            // Exceptions are logged, not rethrown, so Quartz does not see the run as failed.
            logger.error("Exception while executing scale status check job.", ex);
        }
    }

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
