/*
 * Deletes ScaleOnlineLog rows through the inherited deleteWhere: clean drops those whose
 * check_datetime is before getCleanBefore(), and cleanOnDeleteScale drops those of the given scale
 * ids.
 */
package com.mt.mtstar.service.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ScaleOnlineLog;
import com.mt.mtstar.service.AbstractService;

@Component
public class ScaleOnlineLogService extends AbstractService<ScaleOnlineLog> {

	/**
	 * Purges the logs checked before the reserve days.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("before", getCleanBefore());
		deleteWhere("check_datetime < :before", params);
	}

	/**
	 * Deletes the logs of the deleted scales.
	 */
	public void cleanOnDeleteScale(List<String> scaleIds) {
		// One delete runs for each list that partition returns, and that whole list is bound as
		// the :ids in-list.
		for (List<String> chunk : partition(scaleIds)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ids", chunk);
			deleteWhere("scale_id in (:ids)", params);
		}
	}
}
