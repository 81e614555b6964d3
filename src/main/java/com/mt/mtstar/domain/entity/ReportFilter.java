/*
 * Maps one filter condition attached to a report script: the field it applies to, a coded field
 * type, search method and filter type, and either a single value or a from/to range. ReportScript
 * declares no collection of filters, so the filters of a script are reached by querying on the
 * reportScript field.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class ReportFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@ManyToOne
	private ReportScript reportScript;

	private String fieldName;

	/**
	 * fieldType, searchMethod and filterType are integer codes whose meanings are not defined in
	 * this class.
	 */
	private Integer fieldType;

	private Integer searchMethod;

	private Integer filterType;

	/**
	 * All three values are strings whatever the fieldType, so numbers and dates must be held in
	 * text form; nothing here ties the single value or the range to a particular searchMethod.
	 */
	private String dataValue;

	private String dataValueFrom;

	private String dataValueTo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ReportScript getReportScript() {
		return reportScript;
	}

	public void setReportScript(ReportScript reportScript) {
		this.reportScript = reportScript;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Integer getFieldType() {
		return fieldType;
	}

	public void setFieldType(Integer fieldType) {
		this.fieldType = fieldType;
	}

	public Integer getSearchMethod() {
		return searchMethod;
	}

	public void setSearchMethod(Integer searchMethod) {
		this.searchMethod = searchMethod;
	}

	public Integer getFilterType() {
		return filterType;
	}

	public void setFilterType(Integer filterType) {
		this.filterType = filterType;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public String getDataValueFrom() {
		return dataValueFrom;
	}

	public void setDataValueFrom(String dataValueFrom) {
		this.dataValueFrom = dataValueFrom;
	}

	public String getDataValueTo() {
		return dataValueTo;
	}

	public void setDataValueTo(String dataValueTo) {
		this.dataValueTo = dataValueTo;
	}
}
