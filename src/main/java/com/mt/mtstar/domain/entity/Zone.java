/*
 * JPA entity for a named zone keyed by a caller-assigned string id.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Zone implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String zoneName;

	/**
	 * JPA needs a no-argument constructor once another constructor exists.
	 */
	public Zone() {
	}

	/**
	 * Sets only the key; zoneName stays null.
	 */
	public Zone(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
