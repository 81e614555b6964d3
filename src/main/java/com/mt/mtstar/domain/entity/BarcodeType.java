/*
 * Persists a barcode type as a JPA lookup row of id and typeName. Barcode refers to it
 * many-to-one, and it carries no audit columns.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class BarcodeType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String typeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
