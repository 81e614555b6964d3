/*
 * Handles scale transmissions whose retries have hit their threshold by passing the failed scale
 * IDs from the parameter map to the scale service with a false transmit flag. Any exception is
 * logged and not rethrown, so the caller never sees a failure.
 */
package com.mt.mtstar.task.group.retry;

import com.mt.mtstar.service.device.ScaleService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operation to be execute after reached retry thresholds for scale-trans.
 */
public class ScaleTransRetryThresholdStrategy implements RetryThresholdStrategy {

	private static final Logger logger = LoggerFactory.getLogger(ScaleTransRetryThresholdStrategy.class);	
	
	@Resource
	private ScaleService scaleService;

	@Override
	public void operate(Map<String, Object> paramMap) {
		try {
			// A null or empty map ends the call with a warning and no service update.
			if (paramMap == null || paramMap.isEmpty()) {
				logger.warn("Parameter is empty.");
				return;
			}
			@SuppressWarnings("unchecked")
			List<String> failedScaleIds = (List<String>)paramMap.get(RetryThresholdStrategy.PARAM_KEY_FAILED_SCALE);
			scaleService.updateTransmit(failedScaleIds, false);
		} catch (Exception e) {
			logger.error("Exception while doing the scale-trans retry threshold strategy.", e);
		}
	}
	
}
