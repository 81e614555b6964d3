/*
 * JPA entity describing a data type for import and transmission: a display name, the table that
 * holds it, its key columns, a scale key type and a remote data flag. It has accessors only.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A data type that can be imported or transmitted; the id is the DataTypeEnum value, pkFields the comma-separated key columns of tableName.
 */
@Entity
public class ImportTransType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String typeName;

	private String tableName;

	/**
	 * Splitting on commas yields the key column names, e.g. "a,b" gives two columns; nothing here
	 * checks them against tableName.
	 */
	private String pkFields;

	private String scalekeyType;

	/**
	 * Short flag; its values are not checked here.
	 */
	private Short remoteDataFlag;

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

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPkFields() {
		return pkFields;
	}

	public void setPkFields(String pkFields) {
		this.pkFields = pkFields;
	}

	public String getScalekeyType() {
		return scalekeyType;
	}

	public void setScalekeyType(String scalekeyType) {
		this.scalekeyType = scalekeyType;
	}

	public Short getRemoteDataFlag() {
		return remoteDataFlag;
	}

	public void setRemoteDataFlag(Short remoteDataFlag) {
		this.remoteDataFlag = remoteDataFlag;
	}
}
