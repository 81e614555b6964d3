/*
 * JPA entity for one scale log line, flattened into a wide row: the details, subtotal and payment
 * columns each apply to a different kind of line. Every field is a wrapper type, so columns that
 * do not fit a line's logType can stay null. Store and scale numbers sit beside the lazy Scale
 * link.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A transaction log line read from the scales (details, VAT, subtotal or payment, by logType).
 */
@Entity
public class TransactionLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * With LAZY fetch, getScale() can return a proxy that loads its state on first access, which
	 * needs an open persistence context; storeNo and scaleNo can be read without it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Scale scale;

	private Integer storeNo;

	private Integer scaleNo;

	/**
	 * logType picks which of the prefixed column groups below are meaningful for this row; this
	 * class holds no list of the codes.
	 */
	private Integer logType;

	private Integer salesType;

	/**
	 * processFlag is a Short with no range set here, so null and any value are accepted.
	 */
	private Short processFlag;

	/**
	 * Each line has two separate times, and tradeTime and ticketTradeTime are not checked against
	 * each other.
	 */
	private Date tradeTime;

	private Date ticketTradeTime;

	private Integer flowNo;

	private Integer subNo;

	/**
	 * detailsFlowNo is its own column next to flowNo and subNo, and this class does not tie the
	 * three together.
	 */
	private Integer detailsFlowNo;

	/**
	 * VAT ids appear twice, once for detail lines and once for subtotal lines, so a query must
	 * pick the column that matches logType.
	 */
	private Integer detailsVatId;

	private Integer subtotalVatId;

	private Integer paymentSeqNo;

	private Integer detailsPluNo;

	private String detailsPluName;

	private Integer detailsPluType;

	private String detailsLotNumber;

	private String detailsBoothNumber;

	/**
	 * Prices, weight and quantity are Double: for example 0.1 + 0.2 gives 0.30000000000000004, so
	 * sums of these values need rounding or a tolerance before they are compared.
	 */
	private Double detailsUnitPrice;

	/**
	 * A Short rather than a boolean, so it can be null as well as hold a flag value.
	 */
	private Short detailsPriceChangeFlag;

	private Double detailsWeight;

	private Double detailsQuantity;

	private Double detailsTotalPrice;

	private Date cDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale scale) {
		this.scale = scale;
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

	public Integer getLogType() {
		return logType;
	}

	public void setLogType(Integer logType) {
		this.logType = logType;
	}

	public Integer getSalesType() {
		return salesType;
	}

	public void setSalesType(Integer salesType) {
		this.salesType = salesType;
	}

	public Short getProcessFlag() {
		return processFlag;
	}

	public void setProcessFlag(Short processFlag) {
		this.processFlag = processFlag;
	}

	public Date getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public Date getTicketTradeTime() {
		return ticketTradeTime;
	}

	public void setTicketTradeTime(Date ticketTradeTime) {
		this.ticketTradeTime = ticketTradeTime;
	}

	public Integer getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(Integer flowNo) {
		this.flowNo = flowNo;
	}

	public Integer getSubNo() {
		return subNo;
	}

	public void setSubNo(Integer subNo) {
		this.subNo = subNo;
	}

	public Integer getDetailsFlowNo() {
		return detailsFlowNo;
	}

	public void setDetailsFlowNo(Integer detailsFlowNo) {
		this.detailsFlowNo = detailsFlowNo;
	}

	public Integer getDetailsVatId() {
		return detailsVatId;
	}

	public void setDetailsVatId(Integer detailsVatId) {
		this.detailsVatId = detailsVatId;
	}

	public Integer getSubtotalVatId() {
		return subtotalVatId;
	}

	public void setSubtotalVatId(Integer subtotalVatId) {
		this.subtotalVatId = subtotalVatId;
	}

	public Integer getPaymentSeqNo() {
		return paymentSeqNo;
	}

	public void setPaymentSeqNo(Integer paymentSeqNo) {
		this.paymentSeqNo = paymentSeqNo;
	}

	public Integer getDetailsPluNo() {
		return detailsPluNo;
	}

	public void setDetailsPluNo(Integer detailsPluNo) {
		this.detailsPluNo = detailsPluNo;
	}

	public String getDetailsPluName() {
		return detailsPluName;
	}

	public void setDetailsPluName(String detailsPluName) {
		this.detailsPluName = detailsPluName;
	}

	public Integer getDetailsPluType() {
		return detailsPluType;
	}

	public void setDetailsPluType(Integer detailsPluType) {
		this.detailsPluType = detailsPluType;
	}

	public String getDetailsLotNumber() {
		return detailsLotNumber;
	}

	public void setDetailsLotNumber(String detailsLotNumber) {
		this.detailsLotNumber = detailsLotNumber;
	}

	public String getDetailsBoothNumber() {
		return detailsBoothNumber;
	}

	public void setDetailsBoothNumber(String detailsBoothNumber) {
		this.detailsBoothNumber = detailsBoothNumber;
	}

	public Double getDetailsUnitPrice() {
		return detailsUnitPrice;
	}

	public void setDetailsUnitPrice(Double detailsUnitPrice) {
		this.detailsUnitPrice = detailsUnitPrice;
	}

	public Short getDetailsPriceChangeFlag() {
		return detailsPriceChangeFlag;
	}

	public void setDetailsPriceChangeFlag(Short detailsPriceChangeFlag) {
		this.detailsPriceChangeFlag = detailsPriceChangeFlag;
	}

	public Double getDetailsWeight() {
		return detailsWeight;
	}

	public void setDetailsWeight(Double detailsWeight) {
		this.detailsWeight = detailsWeight;
	}

	public Double getDetailsQuantity() {
		return detailsQuantity;
	}

	public void setDetailsQuantity(Double detailsQuantity) {
		this.detailsQuantity = detailsQuantity;
	}

	public Double getDetailsTotalPrice() {
		return detailsTotalPrice;
	}

	public void setDetailsTotalPrice(Double detailsTotalPrice) {
		this.detailsTotalPrice = detailsTotalPrice;
	}

	/**
	 * The lowercase c after get keeps the bean property name cDatetime; a getter named
	 * getCDatetime would turn it into CDatetime for Introspector-based tools.
	 */
	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}
}
