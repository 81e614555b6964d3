/*
 * JPA entity for one sold line of a sales ticket: pluNo, pluName and pluType, lot and booth
 * numbers, unit price, weight, quantity and total price. It is linked to MttlogTicket only through
 * the ticketId string.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A sold item of a ticket. The batch writer stores it before its ticket, so ticketId is a plain column, not a foreign key.
 */
@Entity
public class MttlogRegistration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the writer must assign each id.
	 */
	@Id
	private String id;

	/**
	 * Holds MttlogTicket.id. Since no foreign key exists, queries must join on this column
	 * themselves, and a line can be stored with no ticket row.
	 */
	private String ticketId;

	/**
	 * Together with ticketId, it identifies the line that MttlogRegistrationVat rows refer to
	 * through their own detailsFlowNo.
	 */
	private Integer detailsFlowNo;

	private Integer pluNo;

	private String pluName;

	private Integer pluType;

	private String lotNumber;

	private String boothNumber;

	private Double unitPrice;

	/**
	 * Weight and quantity are both kept; nothing here computes totalPrice from them or from
	 * unitPrice.
	 */
	private Double weight;

	private Double quantity;

	private Double totalPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public Integer getDetailsFlowNo() {
		return detailsFlowNo;
	}

	public void setDetailsFlowNo(Integer detailsFlowNo) {
		this.detailsFlowNo = detailsFlowNo;
	}

	public Integer getPluNo() {
		return pluNo;
	}

	public void setPluNo(Integer pluNo) {
		this.pluNo = pluNo;
	}

	public String getPluName() {
		return pluName;
	}

	public void setPluName(String pluName) {
		this.pluName = pluName;
	}

	public Integer getPluType() {
		return pluType;
	}

	public void setPluType(Integer pluType) {
		this.pluType = pluType;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getBoothNumber() {
		return boothNumber;
	}

	public void setBoothNumber(String boothNumber) {
		this.boothNumber = boothNumber;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}
}
