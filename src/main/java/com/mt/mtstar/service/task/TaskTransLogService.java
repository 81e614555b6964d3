package com.mt.mtstar.service.task;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskTransLogService extends AbstractService<TaskTransLog> {

	/**
	 * Purges the logs begun before the reserve days, with their details.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("before", getCleanBefore());
		deleteWhere("b_datetime < :before", params);
	}
}
