package com.mt.mtstar.service.log;

import org.springframework.stereotype.Component;

/**
 * The log of data synchronised with other servers. This server keeps none, so there is nothing to clean.
 */
@Component
public class SyncLogService {

	public void clean() {
	}
}
