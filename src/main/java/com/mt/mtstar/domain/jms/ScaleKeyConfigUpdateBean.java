/*
 * Carries a change to one MTScaleKey settings group, read from JSON. configType names the group,
 * and Jackson skips unknown properties.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A change of the MTScaleKey "ReceiveTrade" or "RetrieveData" settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScaleKeyConfigUpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String configType;

	/**
	 * Reads false when the JSON leaves it out.
	 */
	private boolean isEnabled;

	/**
	 * The ports are kept as text exactly as received. Nothing here checks that they are numeric or
	 * within range.
	 */
	private String UDPPort;

	private String TCPPort;

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getUDPPort() {
		return UDPPort;
	}

	public void setUDPPort(String UDPPort) {
		this.UDPPort = UDPPort;
	}

	public String getTCPPort() {
		return TCPPort;
	}

	public void setTCPPort(String TCPPort) {
		this.TCPPort = TCPPort;
	}
}
