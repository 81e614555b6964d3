/*
 * Maps a keyboard type that belongs to one scale type, with its own type name. scaleTypeName is
 * kept beside the scaleType association, and nothing in this class keeps the two in step when
 * either changes. Scale refers to this type through its subType field.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PskKeyboardType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@ManyToOne
	private ScaleType scaleType;

	private String scaleTypeName;

	private String typeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public String getScaleTypeName() {
		return scaleTypeName;
	}

	public void setScaleTypeName(String scaleTypeName) {
		this.scaleTypeName = scaleTypeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
