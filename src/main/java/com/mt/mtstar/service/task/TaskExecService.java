package com.mt.mtstar.service.task;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.service.AbstractService;

/**
 * Task executions. An execution's mDatetime is its version.
 */
@Component
public class TaskExecService extends AbstractService<TaskExec> {

	/**
	 * Saves a new execution and counts it on its task (execCount, also on the given task object).
	 */
	@Override
	public void create(TaskExec exec) {
		super.create(exec);
		Task task = exec.getTask();
		if (task != null && task.getId() != null) {
			getSession().createQuery("update " + Task.class.getName()
					+ " e set e.execCount = coalesce(e.execCount, 0) + 1 where e.id = :id")
					.setParameter("id", task.getId()).executeUpdate();
			task.setExecCount(task.getExecCount() == null ? 1 : task.getExecCount() + 1);
		}
	}

	/**
	 * Saves the execution when it still has the version (mDatetime) it was read with, and stamps it with now.
	 * 
	 * @return 1 when saved, 0 when the execution is gone or has another version
	 */
	public int updateWithVersion(TaskExec exec, Date now) {
		int count = getSession()
				.createQuery("update " + TaskExec.class.getName()
						+ " e set e.mDatetime = :now where e.id = :id and e.mDatetime = :version")
				.setParameter("now", now).setParameter("id", exec.getId())
				.setParameter("version", exec.getmDatetime()).executeUpdate();
		if (count == 1) {
			exec.setmDatetime(now);
			getSession().merge(exec);
		}
		return count;
	}

	/**
	 * Purges the finished executions last modified before the reserve days, with their logs.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("finished", TaskStatusEnum.FINISHED.value());
		params.put("before", getCleanBefore());
		deleteWhere("status = :finished and m_datetime < :before", params);
	}
}
