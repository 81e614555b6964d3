package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A payment of a ticket. The batch writer stores it before its ticket, so ticketId is a plain column, not a foreign key.
 */
@Entity
public class MttlogPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String ticketId;

	private Integer paymentSeqNo;

	private Integer paymentNo;

	private Double amount;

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

	public Integer getPaymentSeqNo() {
		return paymentSeqNo;
	}

	public void setPaymentSeqNo(Integer paymentSeqNo) {
		this.paymentSeqNo = paymentSeqNo;
	}

	public Integer getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(Integer paymentNo) {
		this.paymentNo = paymentNo;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
