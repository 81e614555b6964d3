/*
 * Persists one barcode definition as a JPA entity with a string id, scoped by folderNo and storeNo
 * and numbered by barcodeNo, with the audit columns inherited from AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Barcode extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer barcodeNo;

	private String barcodeName;

	/**
	 * barcodeFormat is a free string, and this class neither parses nor validates it.
	 */
	private String barcodeFormat;

	/**
	 * Many barcodes may point at one BarcodeType row. The mapping keeps the referenced type's id
	 * as a foreign key column in this table, and a null value leaves the barcode without a type.
	 */
	@ManyToOne
	private BarcodeType barcodeType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getBarcodeNo() {
		return barcodeNo;
	}

	public void setBarcodeNo(Integer barcodeNo) {
		this.barcodeNo = barcodeNo;
	}

	public String getBarcodeName() {
		return barcodeName;
	}

	public void setBarcodeName(String barcodeName) {
		this.barcodeName = barcodeName;
	}

	public String getBarcodeFormat() {
		return barcodeFormat;
	}

	public void setBarcodeFormat(String barcodeFormat) {
		this.barcodeFormat = barcodeFormat;
	}

	public BarcodeType getBarcodeType() {
		return barcodeType;
	}

	public void setBarcodeType(BarcodeType barcodeType) {
		this.barcodeType = barcodeType;
	}
}
