/*
 * JPA entity pairing a scale type with a firmware file name and version; it has plain accessors
 * only and, unlike the audited entities here, no superclass.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A firmware package a scale type takes: the file name it is published under and its version.
 */
@Entity
public class FirmwareConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so callers assign the id before saving.
	 */
	@Id
	private String id;

	private String fileName;

	/**
	 * Held as a free string; nothing here checks it against a known scale type.
	 */
	private String scaleType;

	private String firmwareVersion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
}
