package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An entity made from a scale record, with its id and the table columns the record gave a value for (the columns
 * a merge into an existing row updates).
 */
public class EntityWrapperBean<T> {

	private T entity;

	private String id;

	private Set<String> updateFields = new LinkedHashSet<String>();

	private boolean deleted;

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Set<String> getUpdateFields() {
		return updateFields;
	}

	public void setUpdateFields(Set<String> updateFields) {
		this.updateFields = updateFields;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
