package com.mt.mtstar.domain.business;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access rights retrieved from a scale, as the scale config names and values a transmission sends back
 * ("AccessDomainPW.AD&lt;index&gt;", "ADS.Menu.&lt;number&gt;", "ADS.Function.&lt;name&gt;").
 */
public class AccessRights implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> configs = new LinkedHashMap<String, String>();

	public Map<String, String> getConfigs() {
		return configs;
	}

	public void setConfigs(Map<String, String> configs) {
		this.configs = configs;
	}
}
