package com.mt.mtstar.service.log;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.service.AbstractService;

/**
 * The log of a group task execution, with the id of the TaskExec. The row is added with the first detail or
 * result written for the execution.
 */
@Component
public class GroupTaskLogService extends AbstractService<GroupTaskLog> {

	/**
	 * Writes the begin and end times, result and detail of the execution log.
	 */
	public void updateResult(GroupTaskLog log) {
		GroupTaskLog row = findOrCreate(log.getId());
		row.setbDatetime(log.getbDatetime());
		row.seteDatetime(log.geteDatetime());
		row.setResult(log.getResult());
		row.setResultDetail(log.getResultDetail());
		TaskExec exec = getSession().get(TaskExec.class, log.getId());
		if (exec != null) {
			row.setRetryCount(exec.getTotalRetryCount());
		}
	}

	/**
	 * The log row of the execution, added from the execution and its task when missing.
	 */
	GroupTaskLog findOrCreate(String taskExecId) {
		GroupTaskLog log = getSession().get(GroupTaskLog.class, taskExecId);
		if (log == null) {
			log = new GroupTaskLog();
			log.setId(taskExecId);
			TaskExec exec = getSession().get(TaskExec.class, taskExecId);
			if (exec != null) {
				log.setTaskNo(exec.getTask().getTaskNo());
				log.setTaskName(exec.getTask().getTaskName());
				log.setRetryCount(exec.getTotalRetryCount());
				log.setbDatetime(exec.getLastBDatetime());
			}
			getSession().save(log);
		}
		return log;
	}

	/**
	 * Purges the logs begun before the reserve days, with their details.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("before", getCleanBefore());
		deleteWhere("b_datetime < :before", params);
	}
}
