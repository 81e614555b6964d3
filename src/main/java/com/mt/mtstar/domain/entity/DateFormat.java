/*
 * Persists a named date print format as a JPA lookup row of id and formatName, with no audit
 * columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The print format of a PLU date (Plu packedDateFormat, sellByDateFormat, bestBeforeDateFormat).
 */
@Entity
public class DateFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * formatName is a plain string, and this class does not parse it as a pattern.
	 */
	private String formatName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}
}
