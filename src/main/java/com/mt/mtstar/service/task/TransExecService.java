package com.mt.mtstar.service.task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import com.mt.mtstar.domain.entity.TransExec;
import com.mt.mtstar.service.AbstractService;

/**
 * The state of one transmission sub-task within one task execution.
 */
@Component
public class TransExecService extends AbstractService<TransExec> {

	/**
	 * @return the row of the task, execution and transmission, or null
	 */
	@Transactional(readOnly = true)
	public TransExec find(String taskId, String taskExecId, String transId) {
		List<TransExec> list = getSession()
				.createQuery("from " + TransExec.class.getName() + " e where e.task.id = :taskId"
						+ " and e.taskExec.id = :taskExecId and e.taskTransmission.id = :transId", TransExec.class)
				.setParameter("taskId", taskId).setParameter("taskExecId", taskExecId)
				.setParameter("transId", transId).list();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Deletes the rows of the task, execution and transmission with their scale results.
	 */
	public void delete(String taskId, String taskExecId, String transId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("taskId", taskId);
		params.put("taskExecId", taskExecId);
		params.put("transId", transId);
		deleteWhere("task_id = :taskId and task_exec_id = :taskExecId and task_transmission_id = :transId", params);
	}
}
