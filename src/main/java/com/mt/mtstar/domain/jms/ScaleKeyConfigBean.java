/*
 * Pairs one MTScaleKey setting name with its string value in a serializable bean.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

/**
 * One MTScaleKey setting (e.g. "ReceiveTrade.GeneralSettings.UDPPort").
 */
public class ScaleKeyConfigBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	/**
	 * The no-argument constructor leaves both members null for bean-style creation; the
	 * two-argument constructor sets both at once.
	 */
	public ScaleKeyConfigBean() {
	}

	public ScaleKeyConfigBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
