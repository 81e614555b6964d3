/*
 * Stores a flat snapshot of one imported PLU together with four extra text fields, tagged with a
 * transId string, two digest strings, a deleted marker and creator, cDatetime and cLocation
 * values. Unlike Plu it holds a single price slot, a single category number and a String sell-by
 * date. It does not extend AuditedEntity, so it keeps its own creation fields, set by callers.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A PLU with its extra text as read from an import database, kept to import only what changed.
 */
@Entity
public class PluEtImportBackup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * A plain String with no index or constraint declared; nothing in this class links rows that
	 * share a value.
	 */
	private String transId;

	private Integer pluNo;

	private Integer etNo;

	private Integer deptNo;

	private Integer categoryNo;

	private String itemNo;

	private String nameTextA;

	private Double unitPriceA;

	private Short priceChangeFlagA;

	/**
	 * Eagerly fetched by JPA default; the only association in this class.
	 */
	@ManyToOne
	private MeasureUnit priceUnitA;

	private Integer labelNoA;

	/**
	 * A String here but an Integer in Plu, so moving a value between the two needs parsing, and a
	 * non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	private String sellByDate;

	private Short isPrintSellByDate;

	private Short isPrintPackedDate;

	/**
	 * textA to textD are each sized at 1000 characters in generated DDL, while nameTextA keeps the
	 * default 255, shorter than the 1000 used for the same field in Plu.
	 */
	@Column(length = 1000)
	private String textA;

	@Column(length = 1000)
	private String textB;

	@Column(length = 1000)
	private String textC;

	@Column(length = 1000)
	private String textD;

	/**
	 * Held as two separate strings, one per part of the row; this class computes neither, so code
	 * that fills a row must set both.
	 */
	private String pluDigest;

	private String etDigest;

	/**
	 * A Short marker kept on the row instead of deleting it, so queries that should skip deleted
	 * entries must filter on it.
	 */
	private Short isDeleted;

	/**
	 * creator, cDatetime and cLocation are plain fields with no automatic filling in this class.
	 */
	private String creator;

	private Date cDatetime;

	private Integer cLocation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public Integer getPluNo() {
		return pluNo;
	}

	public void setPluNo(Integer pluNo) {
		this.pluNo = pluNo;
	}

	public Integer getEtNo() {
		return etNo;
	}

	public void setEtNo(Integer etNo) {
		this.etNo = etNo;
	}

	public Integer getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(Integer deptNo) {
		this.deptNo = deptNo;
	}

	public Integer getCategoryNo() {
		return categoryNo;
	}

	public void setCategoryNo(Integer categoryNo) {
		this.categoryNo = categoryNo;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getNameTextA() {
		return nameTextA;
	}

	public void setNameTextA(String nameTextA) {
		this.nameTextA = nameTextA;
	}

	public Double getUnitPriceA() {
		return unitPriceA;
	}

	public void setUnitPriceA(Double unitPriceA) {
		this.unitPriceA = unitPriceA;
	}

	public Short getPriceChangeFlagA() {
		return priceChangeFlagA;
	}

	public void setPriceChangeFlagA(Short priceChangeFlagA) {
		this.priceChangeFlagA = priceChangeFlagA;
	}

	public MeasureUnit getPriceUnitA() {
		return priceUnitA;
	}

	public void setPriceUnitA(MeasureUnit priceUnitA) {
		this.priceUnitA = priceUnitA;
	}

	public Integer getLabelNoA() {
		return labelNoA;
	}

	public void setLabelNoA(Integer labelNoA) {
		this.labelNoA = labelNoA;
	}

	public String getSellByDate() {
		return sellByDate;
	}

	public void setSellByDate(String sellByDate) {
		this.sellByDate = sellByDate;
	}

	public Short getIsPrintSellByDate() {
		return isPrintSellByDate;
	}

	public void setIsPrintSellByDate(Short isPrintSellByDate) {
		this.isPrintSellByDate = isPrintSellByDate;
	}

	public Short getIsPrintPackedDate() {
		return isPrintPackedDate;
	}

	public void setIsPrintPackedDate(Short isPrintPackedDate) {
		this.isPrintPackedDate = isPrintPackedDate;
	}

	public String getTextA() {
		return textA;
	}

	public void setTextA(String textA) {
		this.textA = textA;
	}

	public String getTextB() {
		return textB;
	}

	public void setTextB(String textB) {
		this.textB = textB;
	}

	public String getTextC() {
		return textC;
	}

	public void setTextC(String textC) {
		this.textC = textC;
	}

	public String getTextD() {
		return textD;
	}

	public void setTextD(String textD) {
		this.textD = textD;
	}

	public String getPluDigest() {
		return pluDigest;
	}

	public void setPluDigest(String pluDigest) {
		this.pluDigest = pluDigest;
	}

	public String getEtDigest() {
		return etDigest;
	}

	public void setEtDigest(String etDigest) {
		this.etDigest = etDigest;
	}

	public Short getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Short isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * The lower-case c after get keeps the JavaBeans property name equal to the field name:
	 * Introspector turns getcDatetime into the property cDatetime, whereas getCDatetime would
	 * yield CDatetime. JPA uses field access here, so accessor names do not affect the mapping.
	 */
	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}

	/**
	 * Named like getcDatetime, for the same property-name reason.
	 */
	public Integer getcLocation() {
		return cLocation;
	}

	public void setcLocation(Integer cLocation) {
		this.cLocation = cLocation;
	}
}
