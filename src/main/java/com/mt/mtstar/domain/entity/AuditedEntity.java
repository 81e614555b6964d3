/*
 * Supplies the shared audit fields for the entities that extend it. As a JPA mapped superclass it
 * has no table of its own, and its columns are added to each subclass's table. The values are
 * plain fields set through the setters, and nothing here fills them in automatically on save.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * The audit columns most entities carry: who created/modified the row, when, and at which location.
 */
@MappedSuperclass
public abstract class AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String creator;

	private String modifier;

	private Date cDatetime;

	private Date mDatetime;

	/**
	 * Both locations are stored as nullable Integer codes, and this class places no range on them.
	 */
	private Integer cLocation;

	private Integer mLocation;

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}

	public Date getmDatetime() {
		return mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}

	public Integer getcLocation() {
		return cLocation;
	}

	public void setcLocation(Integer cLocation) {
		this.cLocation = cLocation;
	}

	public Integer getmLocation() {
		return mLocation;
	}

	public void setmLocation(Integer mLocation) {
		this.mLocation = mLocation;
	}
}
