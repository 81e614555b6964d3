package com.mt.mtstar.domain.business;

/**
 * Sort order on an entity property path; isDesc true means descending.
 */
public class OrderByDto {

	private String fieldName;

	private boolean isDesc;

	public OrderByDto(String fieldName) {
		this(fieldName, false);
	}

	public OrderByDto(String fieldName, boolean isDesc) {
		this.fieldName = fieldName;
		this.isDesc = isDesc;
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean getIsDesc() {
		return isDesc;
	}
}
