/*
 * Maps a scale type with its display name and the scale-key type it uses; Scale and
 * PskKeyboardType refer to it by association.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ScaleType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String typeName;

	/**
	 * A plain string; ScaleKeyRemoteDataConfig carries a field of the same name, and no foreign
	 * key links the two.
	 */
	private String scalekeyType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getScalekeyType() {
		return scalekeyType;
	}

	public void setScalekeyType(String scalekeyType) {
		this.scalekeyType = scalekeyType;
	}
}
