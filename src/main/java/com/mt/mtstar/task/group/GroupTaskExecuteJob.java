/*
 * Runs the ordered sub-tasks of one TaskExec record as a Quartz job. It resumes at the sub-task
 * stored in the record, or starts at the first one. Each sub-task is looked up by its type in an
 * injected map and receives a shared context map, which carries import info from step to step.
 * After every state change the record is saved with an optimistic version check and, for scheduled
 * tasks, a JMS update is sent; a failed check ends the run. A failed sub-task either schedules a
 * retry or finishes the exec, then the group task log is updated and the result is output.
 */
package com.mt.mtstar.task.group;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScheduleEndTypeEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.log.GroupTaskLogService;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.retry.RetryThresholdStrategy;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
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

/**
 * Quartz does not run two instances of this job with the same job key at the same time.
 */
@DisallowConcurrentExecution
public class GroupTaskExecuteJob implements Job {
	private final static Logger logger = LoggerFactory.getLogger(GroupTaskExecuteJob.class);

	/**
	 * Keys of the context map that is handed to every sub-task's execute call.
	 */
	public final static String EXEC_MAP_KEY_TASK_ID = "taskId";
	public final static String EXEC_MAP_KEY_TASK_EXEC_ID = "taskExecId";
	public final static String EXEC_MAP_KEY_IMPORT_INFO = "importInfo";
	public final static String EXEC_MAP_KEY_SUB_TASK_INFO = "subTaskInfo";
	public final static String EXEC_MAP_KEY_RETRY_COUNT = "retryCount";
	public final static String EXEC_MAP_KEY_EXEC_BEAN = "execBean";
	public final static String EXEC_MAP_KEY_IS_SCHEDULED = "isScheduled";
	public final static String EXEC_MAP_KEY_TASK_CREATOR = "creator";

	
	/**
	 * Used both as the id of the TaskExec to load and as the id of the group task log row to
	 * update.
	 */
	private String taskId;
	
	@Resource
	private Map<String, SubTask> subTaskMap;
	
	@Resource
	private Map<String, RetryThresholdStrategy> retryThresholdStrategyMap;

	@Resource
	private TaskExecService taskExecService;
	
	@Resource
	private TaskService taskService;
	
	@Resource
	private TaskScheduler taskScheduler;
	
	@Resource
	private GroupTaskLogService groupTaskLogService;
	
	@Resource
	private JmsSender jmsSender;

	@Resource
	private TaskResultOutputter taskResultOutputter;

	/**
	 * Any exception, including a bad cast or a JSON parse error, is caught at the bottom and only
	 * logged, so the exec keeps whatever state was last saved.
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			TaskExec exec = this.taskExecService.find(this.taskId);
			if (exec == null) {
				GroupTaskExecuteJob.logger.info("TaskExec is not found or out of date.");
				return;
			}
			Task task = exec.getTask();
			boolean isTriggeredByRunAtOnce = OnOffEnum.ON.value().equals(exec.getIsRunAtOnce());
			String creator = ((TaskHeader)context.getMergedJobDataMap().get("taskHeader")).getCreator();
			// An exec is stale when its taskVersion differs from the task's modification time,
			// meaning the task changed after the exec was created.
			if (exec == null || !exec.getTaskVersion().equals(task.getmDatetime())) {
				GroupTaskExecuteJob.logger.info("TaskExec is not found or out of date.");
				return;
			}
			
			String subTasks = task.getSubTasks();
			if (StringUtils.isEmpty(subTasks)) {
				GroupTaskExecuteJob.logger.error("Missing sub tasks info.");
				return;
			}
			
			SubTaskDto runningSubTask = null;
			ObjectMapper jsonMapper = new ObjectMapper();
			jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
			// Property names in the stored sub-task JSON are matched case-insensitively.
			SubTaskDto[] subTaskList = jsonMapper.readValue(subTasks, SubTaskDto[].class);
			
			// A fresh run, with retry count 0 and no stored sub-task, starts at element 0. Any
			// other state resumes or retries the sub-task that was saved in the record.
			if (exec.getRetryCount() == 0 && StringUtils.isEmpty(exec.getRunningSubTask())) {
				runningSubTask = subTaskList[0];
			} else {
				runningSubTask = jsonMapper.readValue(exec.getRunningSubTask(), SubTaskDto.class);
			}
			
			// The index stored inside the DTO is used as its position in subTaskList when
			// advancing to the next step.
			int runningIndex = runningSubTask.getSubTaskIndex();
			Date now = new Date();
			exec.setLastBDatetime(now);
			exec.setStatus(TaskStatusEnum.IN_PROGRESS.value());
			exec.setRunningSubTask(jsonMapper.writeValueAsString(runningSubTask));
			exec.setSyncStatus(OnOffEnum.OFF.value());
			
			// The IN_PROGRESS state is persisted before any work starts, so a concurrent or newer
			// change to the record stops this run here.
			if (!this.updateTaskExecAndSendJms(exec, now)) {
				return;
			}
			
			Map<String, Object> execContext = new HashMap<String, Object>();
			execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_TASK_ID, task.getId());
			execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_TASK_EXEC_ID, exec.getId());
			execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_IS_SCHEDULED, task.getIsScheduled());
			if (isTriggeredByRunAtOnce) {
				execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_TASK_CREATOR, creator);
			}
			
			Map<String, ImportInfoDto> importInfoMap = null;
			// Import info saved by earlier steps is restored, so a resumed run still sees their
			// outputs.
			if (!StringUtils.isEmpty(exec.getImportInfo())) {
				TypeFactory typeFactory = jsonMapper.getTypeFactory();
				importInfoMap = jsonMapper.readValue(exec.getImportInfo(), typeFactory.constructMapType(HashMap.class, String.class, ImportInfoDto.class));
			} else {
				importInfoMap = new HashMap<String, ImportInfoDto>();
			}
			execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_IMPORT_INFO, importInfoMap);
			
			while (runningIndex < subTaskList.length) {
				SubTask subTask = this.subTaskMap.get(runningSubTask.getTaskType());
				if (subTask == null) {
					logger.error("SubTask not found. Unsupported task type : " + runningSubTask.getTaskType());
					return;
				}
				
				execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_SUB_TASK_INFO, runningSubTask);
				// Retry count and a fresh exec bean are put into the context each step, so the
				// sub-task sees the current attempt.
				execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_RETRY_COUNT, exec.getRetryCount());
				execContext.put(GroupTaskExecuteJob.EXEC_MAP_KEY_EXEC_BEAN, new TaskExecBean(exec));
				SubTaskResultDto result = subTask.execute(execContext);
				now = new Date();
				
				if (!TaskResultEnum.SUCCESSFUL.value().equals(result.getResult())) {
					exec.setLastEDatetime(now);
					exec.setResult(TaskResultEnum.FAILED.value());
					exec.setResultDetail(result.getResultDetail());
					exec.setSyncStatus(OnOffEnum.OFF.value());
					// Null means no further retry, either because retries are off, a limit is
					// missing, or the count or duration limit is reached.
					Date nextRetryTime = this.caculateNextRetryTime(exec, result, now);
					if (nextRetryTime != null) {
						// The start of the retry window is recorded only on the first failure. The
						// duration limit is measured from this time.
						if (exec.getRetryCount() == 0) {
							exec.setRetryInitTime(now);
						}
						exec.setStatus(TaskStatusEnum.RETRY.value());
						exec.setNextRetryTime(nextRetryTime);
						exec.setRetryInterval(result.getRetryInterval());
						exec.setRetryCountLimit(result.getRetryCountLimit());
						exec.setRetryDurationLimit(result.getRetryDurationLimit());
						
						if (!this.updateTaskExecAndSendJms(exec, now)) {
							return;
						}
						
						TaskHeader taskHeader = new TaskHeader(exec, false, false);
						this.taskScheduler.schedule(taskHeader);
					} else {
						exec.setStatus(TaskStatusEnum.FINISHED.value());
						exec.setNextRetryTime(null);
						exec.setRetryInterval(null);
						exec.setRetryCountLimit(null);
						exec.setRetryDurationLimit(null);
						// Whether the whole task is finished is decided before the exec row is
						// saved, so the task flag reflects that no retry is pending.
						this.checkTaskIsFinished(task, exec.getTaskVersion(), isTriggeredByRunAtOnce);
						
						if (!this.updateTaskExecAndSendJms(exec, now)) {
							return;
						}
					}
					
					// The retry path and the final-failure path both log and output the result,
					// unless the versioned save failed.
					this.updateGroupTaskLogResult(exec);
					this.taskResultOutputter.outputTaskResult(task, this.taskId);
					return;
				}
				
				List<ImportInfoDto> importInfoList = result.getImportInfoList();
				if (!importInfoList.isEmpty()) {
					for (ImportInfoDto importInfo : importInfoList) {
						// The key is the data type followed by the folder number, e.g. data type 3
						// and folder 7 give "37". A later entry with the same key replaces the
						// earlier one.
						importInfoMap.put(String.valueOf(importInfo.getDataType()) + importInfo.getFolderNo(), importInfo);
					}
					exec.setImportInfo(jsonMapper.writeValueAsString(importInfoMap));
				}
				
				// A successful step clears the retry settings left over from any earlier failure
				// of this sub-task.
				exec.setNextRetryTime(null);
				exec.setRetryInterval(null);
				exec.setRetryCountLimit(null);
				exec.setRetryDurationLimit(null);
				
				runningIndex = runningIndex + 1;
				if (runningIndex >= subTaskList.length) {
					exec.setLastEDatetime(now);
					exec.setStatus(TaskStatusEnum.FINISHED.value());
					exec.setResult(TaskResultEnum.SUCCESSFUL.value());
					exec.setResultDetail(result.getResultDetail());
					exec.setSyncStatus(OnOffEnum.OFF.value());
					this.checkTaskIsFinished(task, exec.getTaskVersion(), isTriggeredByRunAtOnce);
					
					if (!this.updateTaskExecAndSendJms(exec, now)) {
						return;
					}
					
					this.updateGroupTaskLogResult(exec);
					this.taskResultOutputter.outputTaskResult(task, this.taskId);
					return;
				}
				
				runningSubTask = subTaskList[runningIndex];
				exec.setRunningSubTask(jsonMapper.writeValueAsString(runningSubTask));
				// The retry count and window are reset, so the retry limits apply to each sub-task
				// separately.
				exec.setRetryCount(0);
				exec.setRetryInitTime(null);
				exec.setSyncStatus(OnOffEnum.OFF.value());
				
				if (!this.updateTaskExecAndSendJms(exec, now)) {
					return;
				}
			}
		} catch (Throwable t) {
			GroupTaskExecuteJob.logger.error("Exception while executing group task execute job.", t);
		}
	}
	
	/**
	 * Copies the exec's times and result into the group task log row with id taskId. Errors are
	 * only logged, so the result output that follows still runs.
	 */
	private void updateGroupTaskLogResult(TaskExec taskExec) {
		try {
			GroupTaskLog log = new GroupTaskLog();
			log.setId(this.taskId);
			log.setbDatetime(taskExec.getLastBDatetime());
			log.seteDatetime(taskExec.getLastEDatetime());
			log.setResult(taskExec.getResult());
			log.setResultDetail(taskExec.getResultDetail());
			this.groupTaskLogService.updateResult(log);
			
		} catch (Exception e) {
			logger.error("Exception while updating group task log.", e);
		}
	}

	/**
	 * Returns true only when the versioned update changed exactly one row. A count of 0 means the
	 * record was changed elsewhere, and callers stop.
	 */
	private boolean updateTaskExecAndSendJms(TaskExec taskExec, Date now) {
		int count = this.taskExecService.updateWithVersion(taskExec, now);
		if (count == 1) {
			if (OnOffEnum.ON.value().equals(taskExec.getTask().getIsScheduled())) {
				this.jmsSender.sendTaskExecUpdated(taskExec);
			}
			return true;
		}
		logger.info("Task exec is out of date before updating.");
		return false;
	}
	
	/**
	 * A ONCE-trigger task is finished unless this run came from run-at-once. Other triggers finish
	 * by count when scheduleEndCount <= execCount (e.g. 5 <= 5), or by time when there is no next
	 * exec time. Any exec of the task still in RETRY status keeps it open. Returns true only when
	 * the versioned task update succeeds.
	 */
	private boolean checkTaskIsFinished(Task task, Date taskVersion, boolean isTriggeredByRunAtOnce) {
		boolean isFinished = false;
		
		if (TaskTriggerTypeEnum.ONCE.value().equals(task.getTriggerType())) {
			if (!isTriggeredByRunAtOnce) {
				isFinished = true;
			}
		} else {
			if (ScheduleEndTypeEnum.BY_COUNT.value().equals(task.getScheduleEndType())
					&& task.getScheduleEndCount().intValue() <= task.getExecCount()) {
				isFinished = true;
				
			} else if (ScheduleEndTypeEnum.BY_TIME.value().equals(task.getScheduleEndType()) 
										&& task.getNextExecTime() == null) {
				isFinished = true;
			}
			
			if (isFinished) {
				CommonFilter commonFilter = new CommonFilter();
				commonFilter.addExact("task.id", task.getId());
				commonFilter.addExact("status", TaskStatusEnum.RETRY.value());
				List<TaskExec> taskExecs = this.taskExecService.list(commonFilter, null);
				if (!taskExecs.isEmpty()) {
					isFinished = false;
				}
			}
		}
		
		if (isFinished) {
			// The in-memory flag is set only when exactly one task row was updated at the expected
			// version.
			int count = this.taskService.updateIsFinished(task.getId(), taskVersion);
			if (count == 1) {
				task.setIsFinished(OnOffEnum.ON.value());
				return true;
			}
			logger.info("Task is out of date before updating.");
		}
		
		return false;
	}
	
	/**
	 * Interval and duration limit are in minutes. Example: interval 10, duration limit 30, retry
	 * started at 12:00, failure at 12:25; the next try at 12:35 is after the 12:30 end, so the
	 * threshold strategy runs and null is returned.
	 */
	private Date caculateNextRetryTime(TaskExec exec, SubTaskResultDto subTaskResult, Date now) {
		if (OnOffEnum.OFF.value().equals(exec.getTask().getCanRetry())) {
			return null;
		}
		Integer retryInterval = subTaskResult.getRetryInterval();
		Integer retryCountLimit = subTaskResult.getRetryCountLimit();
		Integer retryDurationLimit = subTaskResult.getRetryDurationLimit();
		if (retryInterval == null || retryCountLimit == null || retryDurationLimit == null) {
			return null;
		}
		
		// With a count limit of 3, the retry that fails while retryCount is 3 gets no further
		// retry.
		if (exec.getRetryCount() >= retryCountLimit.intValue()) {
			this.doRetryThresholdStrategy(subTaskResult);
			return null;
		}
		
		GregorianCalendar appointed = new GregorianCalendar();
		appointed.setTime(now);
		appointed.add(Calendar.MINUTE, retryInterval.intValue());
		Date nextRetryTime = appointed.getTime();
		
		// On the first failure retryInitTime is still null, so only the count limit applies.
		Date retryStartTime = exec.getRetryInitTime();
		if (retryStartTime != null) {
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(retryStartTime);
			end.add(Calendar.MINUTE, retryDurationLimit.intValue());
			Date retryEndTime = end.getTime();
			if (retryEndTime.before(nextRetryTime)) {
				this.doRetryThresholdStrategy(subTaskResult);
				return null;
			}
		}
		
		return nextRetryTime;
	}

	/**
	 * Runs the threshold strategy named by the result, passing its parameter. An empty key does
	 * nothing.
	 */
	private void doRetryThresholdStrategy(SubTaskResultDto subTaskResult) {
		String key = subTaskResult.getRetryStrategyKey();
		if (StringUtils.isEmpty(key)) {
			return;
		}

		RetryThresholdStrategy strategy = this.retryThresholdStrategyMap.get(key);
		strategy.operate(subTaskResult.getRetryThresholdStrategyParam());
	}
	
	public String getTaskId() {
		return this.taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
