package com.mt.mtstar.service.task;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.service.AbstractService;

/**
 * Tasks. A task's mDatetime is its version: the web front end changes it on every edit, and the updates below
 * only touch the task when it still has the version the caller read.
 */
@Component
public class TaskService extends AbstractService<Task> {

	/**
	 * @return 1 when updated, 0 when the task is gone or has another version
	 */
	public int update(String taskId, Date taskVersion, Date nextExecTime) {
		return getSession()
				.createQuery("update " + Task.class.getName()
						+ " e set e.nextExecTime = :nextExecTime where e.id = :id and e.mDatetime = :version")
				.setParameter("nextExecTime", nextExecTime).setParameter("id", taskId)
				.setParameter("version", taskVersion).executeUpdate();
	}

	/**
	 * @return 1 when updated, 0 when the task is gone or has another version
	 */
	public int updateIsFinished(String taskId, Date taskVersion) {
		return getSession()
				.createQuery("update " + Task.class.getName()
						+ " e set e.isFinished = :finished where e.id = :id and e.mDatetime = :version")
				.setParameter("finished", OnOffEnum.ON.value()).setParameter("id", taskId)
				.setParameter("version", taskVersion).executeUpdate();
	}

	/**
	 * A task runs at once only when none of its executions is still waiting, running or retrying.
	 */
	public boolean canRunAtOnce(String taskId) {
		Long running = getSession()
				.createQuery("select count(x) from " + TaskExec.class.getName()
						+ " x where x.task.id = :id and x.status in (:status)", Long.class)
				.setParameter("id", taskId)
				.setParameterList("status", new Object[] { TaskStatusEnum.READY.value(),
						TaskStatusEnum.IN_PROGRESS.value(), TaskStatusEnum.RETRY.value() })
				.uniqueResult();
		return running.longValue() == 0;
	}

	/**
	 * Purges the user tasks that were deleted, and the finished immediate ones, last modified before the reserve
	 * days, with their executions and logs.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("off", OnOffEnum.OFF.value());
		params.put("on", OnOffEnum.ON.value());
		params.put("immediate", TaskExecModeEnum.IMMEDIATE.value());
		params.put("before", getCleanBefore());
		deleteWhere("coalesce(is_system, :off) = :off and m_datetime < :before"
				+ " and (delete_flag = :on or (exec_mode = :immediate and is_finished = :on))", params);
	}
}
