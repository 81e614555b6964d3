/*
 * Maps a saved report script: its name and type, the field names it reports kept in one text
 * column, a coded filter type and time type, and a start and end time. Filters for the script live
 * in ReportFilter rows that point back to it.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ReportScript implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String scriptName;

	private String scriptType;

	/**
	 * Field names share one string of up to 4000 characters; the separator and order are not
	 * defined here.
	 */
	@Column(length = 4000)
	private String fieldNames;

	private Integer filterType;

	private Integer scriptTimeType;

	/**
	 * startTime and endTime are stored as given; the class does not check that the start precedes
	 * the end.
	 */
	private Date startTime;

	private Date endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	public String getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(String fieldNames) {
		this.fieldNames = fieldNames;
	}

	public Integer getFilterType() {
		return filterType;
	}

	public void setFilterType(Integer filterType) {
		this.filterType = filterType;
	}

	public Integer getScriptTimeType() {
		return scriptTimeType;
	}

	public void setScriptTimeType(Integer scriptTimeType) {
		this.scriptTimeType = scriptTimeType;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
