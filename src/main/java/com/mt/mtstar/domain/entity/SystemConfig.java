/*
 * Maps a system-wide setting as a value keyed by its id, so each id holds exactly one value. The
 * value is text of up to 4000 characters, and any typed reading of it is left to callers.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class SystemConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@Column(length = 4000)
	private String configValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}
}
