/*
 * Persists a block of SQL text under a string id as a JPA entity, without audit columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CustomerSql implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * The column length is raised to 65535 so that long SQL text fits in one row.
	 */
	@Column(length = 65535)
	private String sqlContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSqlContent() {
		return sqlContent;
	}

	public void setSqlContent(String sqlContent) {
		this.sqlContent = sqlContent;
	}
}
