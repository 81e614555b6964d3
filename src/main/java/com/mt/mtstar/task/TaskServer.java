/*
 * Restores the task scheduling state at startup. It loads system configuration, may check the
 * license, and reacts to an earlier database restore. It records the last online check of
 * monitored scales, then rebuilds schedule points from the database and hands them to the task
 * scheduler. Recovery runs in two passes that share one map keyed by task id: resumeDbExec picks
 * up unfinished execution records and files each resumed one under its task, then resumeDbTask
 * uses that map to decide what to do with tasks whose schedule has run out. Records that can no
 * longer run are marked finished in bulk after each pass.
 */
package com.mt.mtstar.task;

import com.mt.mtstar.common.constant.LogMoment;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskResumeStrategyEnum;
import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleOnlineLog;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.jms.DatabaseOperateBean;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.device.ScaleOnlineLogService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.scaletrans.ScalesSyncToScaleKeyManager;
import com.mt.mtstar.task.homepage.ScaleKeyMonitor;
import com.mt.mtstar.task.license.LicenseChecker;
import com.mt.mtstar.task.scheduler.TaskScheduler;
import com.mt.mtstar.task.upgrade.UpgradeResumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TaskServer {
	
	private final static Logger logger = LoggerFactory.getLogger(TaskServer.class);
	
    @Resource
    private TaskScheduler taskScheduler;
    @Resource
    private SystemConfigService systemConfigService;
    @Resource
    private TaskService taskService;
    @Resource
    private TaskExecService taskExecService;
    @Resource
    private ScaleService scaleService;
    @Resource
    private ScaleOnlineLogService scaleOnlineLogService;
    @Resource
    private LicenseChecker licenseChecker;
    @Resource
    private UpgradeResumer upgradeResumer;
    @Resource
    private JmsSender jmsSender;
    @Resource
    private ScalesSyncToScaleKeyManager scalesSyncToScaleKeyManager;
    @Resource
    private ScaleKeyMonitor scaleKeyMonitor;
    
    private DatabaseOperateBean databaseOperateBean; // 记录是否进行过数据库回档操作
    
	/**
	 * Stores the restore record that start() checks; when it is set before start() runs, startup
	 * re-syncs scale keys and reports the restore over JMS.
	 */
	public void setDatabaseOperateBean(DatabaseOperateBean databaseOperateBean) {
		this.databaseOperateBean = databaseOperateBean;
	}

	@SuppressWarnings("deprecation")
	public List<TaskHeader> resumeDbTask(Map<String, List<TaskExec>> taskWithExecResumedMap) {
    	List<TaskHeader> thList = new ArrayList<TaskHeader>();
    	List<String> runAtOnceExecToResume = new ArrayList<String>();
    	List<Object> execModeList = new ArrayList<Object>();
    	execModeList.add(TaskExecModeEnum.APPOINTED.value());
    	execModeList.add(TaskExecModeEnum.REPEATED.value());
    	CommonFilter tf = new CommonFilter();
    	tf.addExact("isEnabled", OnOffEnum.ON.value())
    	.addExact("isFinished", OnOffEnum.OFF.value())
    	.addExact("deleteFlag", OnOffEnum.OFF.value())
    	.addWithin("execMode", execModeList);
    	tf.getFilterFieldList().add(FilterFieldInfoDto.buildValueField("taskComponent", FilterFieldInfoDto.TYPE_STRING, null, FilterFieldInfoDto.MATCH_EXACT));
    	List<Task> taskList = taskService.list(tf, null);
        if(taskList.size() > 0) {
        	Date now = new Date();
    		List<String> taskToTerminate = new ArrayList<String>();
        	for(Task t : taskList) {
        		if(OnOffEnum.ON.value().equals(t.getIsSystem()) || OnOffEnum.ON.value().equals(t.getIsScheduled())) {
	        		if(TaskTriggerTypeEnum.ONCE.value().equals(t.getTriggerType())) {// 一次性调度
	        			Date fixed = t.getFixedDatetime();
	        			// A future fixed time, such as tomorrow 09:00 when it is now 17:00 today,
	        			// is still valid; a null or past time goes to the recovery check below.
	        			if(fixed != null && fixed.after(now)) {// 合法定时，加入调度
	        				thList.add(new TaskHeader(t));
	        			} else {// 定时为空或已过期，判断异常前是否有指定执行记录
	        				// A task with no resumed execution has nothing pending, so it is
	        				// marked finished after the loop.
	        				if(!taskWithExecResumedMap.containsKey(t.getId())) {// 无指定记录，禁用任务
	        					taskToTerminate.add(t.getId());
	        				} else {// 有指定记录，判断是否立即执行
	        					List<TaskExec> execResumedList = taskWithExecResumedMap.get(t.getId());
	        					// Only a task with exactly one resumed execution is examined
	        					// further; with two or more, the task is neither scheduled nor
	        					// finished and its executions' flags stay as they are.
	        					if(execResumedList.size() == 1) {
	        						TaskExec execToResume = execResumedList.get(0);
	        						if(OnOffEnum.ON.value().equals(execToResume.getIsRunAtOnce())) {
	        							// Collected so the run-at-once flag can be cleared in one
	        							// update after the loop; the execution itself was already
	        							// returned for scheduling by resumeDbExec.
	        							runAtOnceExecToResume.add(execToResume.getId());
	        						}
	        					}
	        				}
	        			}
		        	} else {// 周期调度
		        		Date endDate = t.getScheduleEndDate();
		        		Integer endCount = t.getScheduleEndCount();
		        		// Example: endCount 5 with execCount 5 fails the count check, and so does
		        		// an end date earlier than now. A null end date or a null end count means
		        		// no limit on that side.
		        		if((endDate == null || endDate.after(now)) && (endCount == null || t.getExecCount() < endCount.intValue())) {// 合法治理，加入调度
		        			thList.add(new TaskHeader(t));
		        		} else {// 非法治理，判断异常前是否有指定执行记录
		        			if(!taskWithExecResumedMap.containsKey(t.getId())) {// 无指定记录，禁用任务
		        				taskToTerminate.add(t.getId());
		        			} else {// 有指定记录，判断是否立即执行
					        	List<TaskExec> execResumedList = taskWithExecResumedMap.get(t.getId());
					        	if(execResumedList.size() == 1) {
					        		TaskExec execToResume = execResumedList.get(0);
					        		if(OnOffEnum.ON.value().equals(execToResume.getIsRunAtOnce())) {
					        			runAtOnceExecToResume.add(execToResume.getId());
					        		}
					        	}
		        			}
		        		}
		        	}
        		}
            }
        	// Marks all collected tasks finished and clears their nextExecTime in a single update.
        	if(!taskToTerminate.isEmpty()) {
        		List<UpdateFieldInfoDto> updateFields = new ArrayList<UpdateFieldInfoDto>();
        		updateFields.add(new UpdateFieldInfoDto("isFinished", OnOffEnum.ON.value(), FilterFieldInfoDto.TYPE_SHORT));
        		updateFields.add(new UpdateFieldInfoDto("nextExecTime", null, FilterFieldInfoDto.TYPE_DATE));
        		taskService.update(updateFields, taskToTerminate);
        	}
        	// The cleared flag is written together with a new modification time and syncStatus
        	// off, the same as the execution updates in resumeDbExec.
        	if(!runAtOnceExecToResume.isEmpty()) {
        		List<UpdateFieldInfoDto> updateFields = new ArrayList<UpdateFieldInfoDto>();
        		updateFields.add(new UpdateFieldInfoDto("isRunAtOnce", OnOffEnum.OFF.value(), FilterFieldInfoDto.TYPE_SHORT));
        		updateFields.add(new UpdateFieldInfoDto("mDatetime", new Date(), FilterFieldInfoDto.TYPE_DATE));
        		updateFields.add(new UpdateFieldInfoDto("syncStatus", OnOffEnum.OFF.value(), FilterFieldInfoDto.TYPE_SHORT));
        		taskExecService.update(updateFields, runAtOnceExecToResume);
        	}
        } else {
        	logger.info("No task loaded.");
        }
        
        return thList;
    }
    
    @SuppressWarnings("deprecation")
	public List<TaskHeader> resumeDbExec(Map<String, List<TaskExec>> taskWithExecResumedMap) {
    	List<TaskHeader> thList = new ArrayList<TaskHeader>();
    	List<Object> statusList = new ArrayList<Object>();
    	statusList.add(TaskStatusEnum.READY.value());
    	statusList.add(TaskStatusEnum.IN_PROGRESS.value());
    	statusList.add(TaskStatusEnum.RETRY.value());
    	CommonFilter ef = new CommonFilter();
    	ef.addWithin("status", statusList);
        List<TaskExec> execList = taskExecService.list(ef, null);
        if(execList.size() > 0) {
        	Date now = new Date();
        	List<String> execToTerminate = new ArrayList<String>();
        	for(TaskExec exec : execList) {
				if(TaskStatusEnum.RETRY.value().equals(exec.getStatus())) {
					Date retryInit = exec.getRetryInitTime();
					// A missing retry start only logs a warning; the duration check is skipped and
					// the record can still be resumed.
					if(retryInit == null) {
						logger.warn(new StringBuilder("The field 'retry_init_time' of [t_task_exec] ").append(exec.getId()).append(" is null.").toString());
					} else {
						Integer retryDuration = exec.getRetryDurationLimit();
						if(retryDuration != null) {
							GregorianCalendar c = new GregorianCalendar();
							c.setTime(retryInit);
							// Example: a retry that started at 10:00 with a 30-minute limit ends
							// at 10:30, so at 10:45 the record is finished and not resumed. A null
							// limit never expires.
							c.add(Calendar.MINUTE, retryDuration);
							if(now.after(c.getTime())) {
								execToTerminate.add(exec.getId());
								continue;
							} 
						}
					}
					// Without a next retry time there is nothing to schedule, so the record is
					// skipped and left unchanged.
					if(exec.getNextRetryTime() == null) {
        				logger.warn(new StringBuilder("The field 'next_retry_time' of [t_task_exec] ").append(exec.getId()).append(" is null.").toString());
        				continue;
					}
					thList.add(new TaskHeader(exec, true, false));
					// Grouping by task id lets resumeDbTask tell whether an expired task still has
					// pending executions.
					if(taskWithExecResumedMap.containsKey(exec.getTask().getId())) {
        				taskWithExecResumedMap.get(exec.getTask().getId()).add(exec);
        			} else {
        				List<TaskExec> execResumedList = new ArrayList<TaskExec>();
        				execResumedList.add(exec);
        				taskWithExecResumedMap.put(exec.getTask().getId(), execResumedList);
        			}
				} else {
	        		Integer resumeStrategy = exec.getTask().getResumeStrategy();
	        		// The discard strategy finishes interrupted ready or in-progress runs instead
	        		// of resuming them.
	        		if(TaskResumeStrategyEnum.DISCARD.value().equals(resumeStrategy)) {
	        			execToTerminate.add(exec.getId());
	        		} else {
	        			Integer resumeHours = exec.getTask().getResumeHours();
	        			if(resumeHours != null) {
	        				GregorianCalendar c = new GregorianCalendar();
		        			c.setTime(exec.getmDatetime());
		        			// Example: last modified at 08:00 with resumeHours 4 gives 12:00;
		        			// resuming at 13:00 finishes the record instead.
		        			c.add(Calendar.HOUR_OF_DAY, resumeHours);
		        			if(now.after(c.getTime())) {
		        				execToTerminate.add(exec.getId());
		        				continue;
		        			}	
	        			} else {
		        			// With no limit configured, the record is still resumed after this
		        			// warning.
		        			logger.warn(new StringBuilder("The field 'resume_hours' of [t_task] ").append(exec.getTask().getId()).append(" is null.").toString());
		        		}
	        			thList.add(new TaskHeader(exec, true, true));
	        			if(taskWithExecResumedMap.containsKey(exec.getTask().getId())) {
	        				taskWithExecResumedMap.get(exec.getTask().getId()).add(exec);
	        			} else {
	        				List<TaskExec> execResumedList = new ArrayList<TaskExec>();
	        				execResumedList.add(exec);
	        				taskWithExecResumedMap.put(exec.getTask().getId(), execResumedList);
	        			}
	        		}
				}
        	}
        	if(!execToTerminate.isEmpty()) {
        		List<UpdateFieldInfoDto> updateFields = new ArrayList<UpdateFieldInfoDto>();
        		// Finished status, modification time and syncStatus off are written together for
        		// all expired ids.
        		updateFields.add(new UpdateFieldInfoDto("status", TaskStatusEnum.FINISHED.value(), FilterFieldInfoDto.TYPE_INTEGER));
        		updateFields.add(new UpdateFieldInfoDto("mDatetime", new Date(), FilterFieldInfoDto.TYPE_DATE));
        		updateFields.add(new UpdateFieldInfoDto("syncStatus", OnOffEnum.OFF.value(), FilterFieldInfoDto.TYPE_SHORT));
        		taskExecService.update(updateFields, execToTerminate);
        	}
        } else {
        	logger.info("No exec loaded.");
        }
        
        return thList;
    }
    
    /**
     * Runs the startup steps in order and returns true on success. Any Exception outside the
     * guarded scale-key sync is logged and makes it return false; steps already done stay done and
     * later steps are skipped.
     */
    public boolean start() {
        try {
        	logger.info("Starting task server ...");
        	
        	//加载系统默认配置
			systemConfigService.loadConfig();
        	
        	//检查本机license
        	if("49".equals(SystemConfigSettings.getInstance().getOrgCode())) {
	        	// Runs only when the configured org code equals the literal above; any other code
	        	// skips the license check.
	        	licenseChecker.checkLicense();
        	}
			
        	// 有回档操作后，扫描设备文件夹，同步scale key扫描配置
        	if(databaseOperateBean != null) {
        		// Catching Throwable keeps a failed sync from skipping the restore notification
        		// below.
        		try { // 处理同步发生的异常，避免干扰正常的调度流程
        			scalesSyncToScaleKeyManager.sync(null, false);
        		} catch(Throwable t) {
        			logger.error("Exception while sync scales to scale key after database restore.", t);
        		}
        		 // 通知业务模块数据库回档
        		jmsSender.sendDatabaseOperatedResult(databaseOperateBean);
        	}
			
			// 通知Scale key获取最新的扫描配置信息
        	jmsSender.sendScaleKeyConfigChange();
			
        	//在中断内部线程前，记录被监控设备的最后一次在线检查的结果
        	ScaleFilter filter = ScaleFilter.buildMonitorFromDefaultFolder();
        	
        	// Only scales with both a check time and an online status produce a log row. Each row
        	// copies the current status into both status fields and is tagged as the last result
        	// before monitoring stops.
        	List<Scale> scales = scaleService.list(filter, null);
            if(!scales.isEmpty()) {
            	ArrayList<ScaleOnlineLog> logList = new ArrayList<ScaleOnlineLog>();
            	for(Scale s: scales) {
            		if(s.getCheckDatetime() != null && s.getOnlineStatus() != null) {
            			ScaleOnlineLog log = new ScaleOnlineLog();
            			log.setScale(s);
            			log.setCheckDatetime(s.getCheckDatetime());
            			log.setLastOnlineStatus(s.getOnlineStatus());
            			log.setOnlineStatus(s.getOnlineStatus());
            			log.setLogMoment(LogMoment.LAST_BEFORE_STOP_MONITOR);
            			log.setSyncStatus(OnOffEnum.OFF.value());
            			logList.add(log);
            		}
            	}
            	// Written as one batch; the list can be empty if no scale had both values set.
            	scaleOnlineLogService.batchCreate(logList);
            }
        	
        	//从数据库中加载可用的调度点
	        Map<String, List<TaskExec>> taskWithExecResumedMap = new HashMap<String, List<TaskExec>>(); // 记录被恢复执行记录(运行状态/重试状态)的对应任务
            // The map must be filled here before resumeDbTask runs. Otherwise, tasks whose
            // schedule has run out but still have pending executions would be marked finished.
            List<TaskHeader> execThList = resumeDbExec(taskWithExecResumedMap);// 优先加载执行记录，确保重试周期结束前不重置状态
            List<TaskHeader> taskThList = resumeDbTask(taskWithExecResumedMap);
            //向调度器分发各个可用的调度点
            for(TaskHeader th : execThList) {
	    		// Execution headers are handed to the scheduler before task headers, in the order
	    		// they were loaded.
	    		taskScheduler.schedule(th);
            }
            for(TaskHeader th : taskThList) {
	    		taskScheduler.schedule(th);
            }
            
            //若存在未完成的下载，计划恢复下载
            upgradeResumer.tryResumeDownload();
            
            logger.info("Task server is running.");
            return true;
        } catch(Exception e) {
        	logger.error("Exception while starting task server : ", e);
        	return false;
        }
    }
    
    /**
     * Releases nothing and always reports success.
     */
    public boolean stop() {
    	return true;
    }
}
