/*
 * Maps, per scale-key type, whether data is retrieved singly and whether in batch, as two Short
 * flags. scalekeyType is a plain string; ScaleType has a field of the same name, and the mapping
 * declares no link between them.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ScaleKeyRemoteDataConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String scalekeyType;

	/**
	 * Both flags are null until set; the class gives them no default.
	 */
	private Short isSingleRetrieve;

	private Short isBatchRetrieve;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScalekeyType() {
		return scalekeyType;
	}

	public void setScalekeyType(String scalekeyType) {
		this.scalekeyType = scalekeyType;
	}

	public Short getIsSingleRetrieve() {
		return isSingleRetrieve;
	}

	public void setIsSingleRetrieve(Short isSingleRetrieve) {
		this.isSingleRetrieve = isSingleRetrieve;
	}

	public Short getIsBatchRetrieve() {
		return isBatchRetrieve;
	}

	public void setIsBatchRetrieve(Short isBatchRetrieve) {
		this.isBatchRetrieve = isBatchRetrieve;
	}
}
