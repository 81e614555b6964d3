/*
 * Persists the metadata of one field of a data type as a JPA entity. Each row records which
 * property (fieldName) of which dataType it describes, along with its caption name, its order and
 * three on/off switches. It has no audit columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class DataFields implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String dataType;

	private String fieldName;

	private String captionName;

	/**
	 * fieldOrder is a nullable Integer, and nothing here keeps it unique within a dataType.
	 */
	private Integer fieldOrder;

	/**
	 * The three switches are Short values rather than booleans and may be null when unset, so
	 * callers comparing them must handle null before unboxing.
	 */
	private Short isCommonVisible;

	private Short isListVisible;

	private Short isEnabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCaptionName() {
		return captionName;
	}

	public void setCaptionName(String captionName) {
		this.captionName = captionName;
	}

	public Integer getFieldOrder() {
		return fieldOrder;
	}

	public void setFieldOrder(Integer fieldOrder) {
		this.fieldOrder = fieldOrder;
	}

	public Short getIsCommonVisible() {
		return isCommonVisible;
	}

	public void setIsCommonVisible(Short isCommonVisible) {
		this.isCommonVisible = isCommonVisible;
	}

	public Short getIsListVisible() {
		return isListVisible;
	}

	public void setIsListVisible(Short isListVisible) {
		this.isListVisible = isListVisible;
	}

	public Short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Short isEnabled) {
		this.isEnabled = isEnabled;
	}
}
