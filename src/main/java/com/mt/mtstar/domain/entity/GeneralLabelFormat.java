package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * scaleType lists the ids of the scale types (or keyboard subtypes) the record is sent to.
 */
@Entity
public class GeneralLabelFormat implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer labelType;

	@Column(length = 65535)
	private String formatContent;

	private String scaleType;

	private String creator;

	private String modifier;

	private Date cDatetime;

	private Date mDatetime;

	private Integer cLocation;

	private Integer mLocation;

	@Override
	public GeneralLabelFormat clone() {
		try {
			return (GeneralLabelFormat) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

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

	public Integer getLabelType() {
		return labelType;
	}

	public void setLabelType(Integer labelType) {
		this.labelType = labelType;
	}

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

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
