/*
 * Deletes PluChangeLog rows whose change_datetime is before getCleanBefore(), through the
 * inherited deleteWhere; all other operations come from AbstractService.
 */
package com.mt.mtstar.service.log;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PluChangeLog;
import com.mt.mtstar.service.AbstractService;

@Component
public class PluChangeLogService extends AbstractService<PluChangeLog> {

	/**
	 * Purges the changes made before the reserve days.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("before", getCleanBefore());
		deleteWhere("change_datetime < :before", params);
	}
}
