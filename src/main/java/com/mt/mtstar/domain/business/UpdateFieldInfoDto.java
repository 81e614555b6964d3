package com.mt.mtstar.domain.business;

/**
 * One "field = value" of a service update by ids. fieldName is an entity property name; valueType uses the
 * codes of FilterFieldInfoDto (0 Short, 1 Integer, 2 Long, 3 Double, 4 String, 5 Date); the value may be null.
 */
public class UpdateFieldInfoDto {

	private String fieldName;

	private Object value;

	private int valueType;

	public UpdateFieldInfoDto() {
	}

	public UpdateFieldInfoDto(String fieldName, Object value, int valueType) {
		this.fieldName = fieldName;
		this.value = value;
		this.valueType = valueType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
}
