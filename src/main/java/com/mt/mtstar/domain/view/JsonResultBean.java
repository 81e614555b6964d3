package com.mt.mtstar.domain.view;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The JSON answer of the upgrade agent: status 1 = success, the data in dataMap.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonResultBean {

	private int status;

	private Map<String, Object> dataMap = new HashMap<String, Object>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
}
