/*
 * Holds one parse error of an import as plain bean state; it is carried inside an
 * ImportStatusBean's parseStatusList and is serialized along with it.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

/**
 * One parse error of an import (row, column, field, line and parser code).
 */
public class ImportParseStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every member is a wrapper or String type, so each one stays null until its setter is called.
	 * Unboxing rowNumber, columnNumber or parseCode therefore needs a null check first.
	 */
	private Integer rowNumber;

	private Integer columnNumber;

	private String fieldName;

	private String lineData;

	private Integer parseCode;

	public Integer getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(Integer rowNumber) {
		this.rowNumber = rowNumber;
	}

	public Integer getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(Integer columnNumber) {
		this.columnNumber = columnNumber;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getLineData() {
		return lineData;
	}

	public void setLineData(String lineData) {
		this.lineData = lineData;
	}

	public Integer getParseCode() {
		return parseCode;
	}

	public void setParseCode(Integer parseCode) {
		this.parseCode = parseCode;
	}
}
