package com.mt.mtstar.service.log;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.SyncLog;
import com.mt.mtstar.service.AbstractService;

/**
 * The log of data synchronised with other servers.
 */
@Component
public class SyncLogService extends AbstractService<SyncLog> {

	/**
	 * Purges the entries logged before the reserve days.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("before", getCleanBefore());
		deleteWhere("log_datetime < :before", params);
	}
}
