/*
 * JPA entity for the header of a sales ticket: store, scale and flow numbers, trade time, sales
 * type, total and a cDatetime stamp. It has plain accessors and no link fields, because child rows
 * point back to it by ticketId.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A sales ticket read from a scale. Its lines, VAT and payments refer to it by ticketId.
 */
@Entity
public class MttlogTicket implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the value that child rows copy into their ticketId; no generator is declared, so the
	 * writer assigns it.
	 */
	@Id
	private String id;

	private Integer storeNo;

	private Integer scaleNo;

	private Integer flowNo;

	private Date tradeTime;

	private String salesType;

	/**
	 * Stored as given; it is not recomputed from the line totals.
	 */
	private Double totalPrice;

	/**
	 * The getter spelling getcDatetime keeps the JavaBeans property name cDatetime; getCDatetime
	 * would give CDatetime.
	 */
	private Date cDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getScaleNo() {
		return scaleNo;
	}

	public void setScaleNo(Integer scaleNo) {
		this.scaleNo = scaleNo;
	}

	public Integer getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(Integer flowNo) {
		this.flowNo = flowNo;
	}

	public Date getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getSalesType() {
		return salesType;
	}

	public void setSalesType(String salesType) {
		this.salesType = salesType;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}
}
