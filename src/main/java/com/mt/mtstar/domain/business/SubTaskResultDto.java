/*
 * Carries a sub-task's outcome back to the caller in one object. The result and retry fields are
 * boxed and start null, so any of them a sub-task does not set stays null. The strategy parameters
 * and the import list start empty and have no setters, so callers fill them through their getters
 * and they are never null.
 */
package com.mt.mtstar.domain.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a sub-task returns: its result, the retry settings (minutes) if it may be retried, the strategy to
 * apply when the retries run out, and the imports it made.
 */
public class SubTaskResultDto {

	/**
	 * Boxed, so a result that was never set stays null rather than 0.
	 */
	private Integer result;

	private Integer resultDetail;

	private Integer retryInterval;

	private Integer retryCountLimit;

	private Integer retryDurationLimit;

	/**
	 * Names the strategy applied when the retry limits are reached; its parameters go in the map
	 * below.
	 */
	private String retryStrategyKey;

	private Map<String, Object> retryThresholdStrategyParam = new HashMap<String, Object>();

	/**
	 * ArrayList keeps the imports in the order the sub-task adds them.
	 */
	private List<ImportInfoDto> importInfoList = new ArrayList<ImportInfoDto>();

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	public Integer getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}

	public Integer getRetryCountLimit() {
		return retryCountLimit;
	}

	public void setRetryCountLimit(Integer retryCountLimit) {
		this.retryCountLimit = retryCountLimit;
	}

	public Integer getRetryDurationLimit() {
		return retryDurationLimit;
	}

	public void setRetryDurationLimit(Integer retryDurationLimit) {
		this.retryDurationLimit = retryDurationLimit;
	}

	public String getRetryStrategyKey() {
		return retryStrategyKey;
	}

	public void setRetryStrategyKey(String retryStrategyKey) {
		this.retryStrategyKey = retryStrategyKey;
	}

	/**
	 * Returns the live map, so puts on the returned value change this object.
	 */
	public Map<String, Object> getRetryThresholdStrategyParam() {
		return retryThresholdStrategyParam;
	}

	public List<ImportInfoDto> getImportInfoList() {
		return importInfoList;
	}
}
