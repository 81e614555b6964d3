package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The VAT of a sold item (detailsFlowNo). The batch writer stores it before its ticket, so ticketId is a plain column, not a foreign key.
 */
@Entity
public class MttlogRegistrationVat implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String ticketId;

	private Integer detailsFlowNo;

	private Integer vatId;

	private Double vatRate;

	private Double vatAmount;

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

	public Integer getVatId() {
		return vatId;
	}

	public void setVatId(Integer vatId) {
		this.vatId = vatId;
	}

	public Double getVatRate() {
		return vatRate;
	}

	public void setVatRate(Double vatRate) {
		this.vatRate = vatRate;
	}

	public Double getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(Double vatAmount) {
		this.vatAmount = vatAmount;
	}
}
