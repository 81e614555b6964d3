/*
 * A Quartz job that refreshes use information for enabled scales in the default folder. It narrows
 * them to the ids in the task's comma-separated subTasks when that task exists and has any. The
 * checker's results are saved, then the same filter is listed again and sent over JMS as a
 * scale-updated message. @DisallowConcurrentExecution keeps runs of the same job definition from
 * overlapping.
 */
package com.mt.mtstar.task.scaleuse;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.jms.ScaleUpdatedBean;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.task.TaskService;

import java.util.List;

import javax.annotation.Resource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 检查秤后台使用情况Job
 * 
 */
@DisallowConcurrentExecution
public class ScaleUseCheckJob implements Job {
	private static final Logger logger = LoggerFactory.getLogger(ScaleUseCheckJob.class);
	
	private String				taskId;
	@Resource
	private ScaleService		scaleService;
	@Resource
	private TaskService			taskService;
	@Resource
	private ScaleUseChecker		scaleUseChecker;
	@Resource
	private JmsSender			jmsSender;
	
	@Override
	public void execute(JobExecutionContext jCxt) throws JobExecutionException {
		try {
			// taskId must be set through setTaskId before execute runs; without it the job does
			// nothing.
			if (StringUtils.isEmpty(taskId)) {
				logger.error("Empty task id. Scale use info check job is terminated.");
				return;
			}
			ScaleFilter filter = ScaleFilter.buildEnabledFromDefaultFolder();
			Task task = taskService.find(taskId);
			// When the task is missing or subTasks is empty, the filter is not narrowed and all
			// enabled scales in the default folder are checked; subTasks "a,b" restricts it to ids
			// a and b.
			if (task != null && !StringUtils.isEmpty(task.getSubTasks())) {
				String[] idArray = StringUtils.commaDelimitedListToStringArray(task.getSubTasks());
				filter.addWithin("id", idArray);
			}
			List<Scale> scales = scaleService.list(filter, null);
			if (scales.size() == 0) {
				logger.debug("No scales need use info check.");
				return;
			}
			List<Scale> scalesToUpdateList = scaleUseChecker.checkUse(scales);
			if (scalesToUpdateList.isEmpty()) {
				logger.error("No scale use info results found.");
			} else {
				scaleService.updateUseInfo(scalesToUpdateList);
				// The list is re-read after the update, so the message carries the stored state of
				// every filtered scale, not only those the checker returned.
				scalesToUpdateList = scaleService.list(filter, null);
				jmsSender.sendScaleUpdated(new ScaleUpdatedBean(scalesToUpdateList));
			}
		} catch (Throwable t) {
			logger.error("Exception while executing scale use info check job.", t);
		}
	}
	
	public String getTaskId() {
		return taskId;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
}
