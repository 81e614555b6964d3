/*
 * Persists a named date offset unit as a JPA lookup row of id and unitName, with no audit columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The unit of a PLU date offset (Plu packedDateUnit, sellByDateUnit, bestBeforeDateUnit).
 */
@Entity
public class DateUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * unitName is free text, and this entity holds no conversion factor between units.
	 */
	private String unitName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
