/*
 * Maps one named configuration value in a folder, scoped by scaleTypeInfo. Values are kept as text
 * of up to 4000 characters, so typed settings are stored in string form and converted by whoever
 * reads them.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A configuration value of a scale type (scaleTypeInfo = scale type id, or a scale id for per-scale values).
 */
@Entity
public class ScaleConfig extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	/**
	 * A plain string, not an association, so the same column can hold either kind of id without a
	 * foreign key.
	 */
	private String scaleTypeInfo;

	private String configName;

	/**
	 * The length shapes the generated column only; the setter stores text of any length.
	 */
	@Column(length = 4000)
	private String configValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public String getScaleTypeInfo() {
		return scaleTypeInfo;
	}

	public void setScaleTypeInfo(String scaleTypeInfo) {
		this.scaleTypeInfo = scaleTypeInfo;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}
}
