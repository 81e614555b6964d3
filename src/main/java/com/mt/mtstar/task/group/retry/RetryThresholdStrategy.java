package com.mt.mtstar.task.group.retry;

import java.util.Map;

public interface RetryThresholdStrategy {
	String PARAM_KEY_FAILED_SCALE="failedScaleIdList";
	/**
	 * Do the operation
	 * @param paramMap
	 */
	void operate(Map<String, Object> paramMap);
}
