package com.mt.mtstar.common.constant;

/**
 * When a scale online log was written.
 */
public enum LogMoment {

	FIRST_AFTER_SERVER_START,
	FIRST_AFTER_REMONITOR,
	LAST_BEFORE_STOP_MONITOR,
	REGULAR
}
