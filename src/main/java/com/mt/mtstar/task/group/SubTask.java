/*
 * Defines one unit of work that runs against a shared context map and returns a result DTO.
 */
package com.mt.mtstar.task.group;

import com.mt.mtstar.domain.business.SubTaskResultDto;

import java.util.Map;

public interface SubTask {
	public SubTaskResultDto execute(Map<String, Object> context);
}
