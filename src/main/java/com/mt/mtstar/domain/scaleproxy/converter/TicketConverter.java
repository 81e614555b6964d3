/*
 * Converts sales tickets between the ticket log entity and the scale ticket record. Outgoing,
 * convertToProxy copies the header fields, with the sales type matched by its value. Incoming,
 * getRecords yields Data's tickets and fromProxy builds one header entity per ticket. It also
 * appends VAT, payment, registration and registration-VAT entities, each with its own random id,
 * to the instance's lists, all linked back through the header's id. A converter instance therefore
 * carries state, and the getters give the lines of every ticket converted through it.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.MttlogPayment;
import com.mt.mtstar.domain.entity.MttlogRegistration;
import com.mt.mtstar.domain.entity.MttlogRegistrationVat;
import com.mt.mtstar.domain.entity.MttlogTicket;
import com.mt.mtstar.domain.entity.MttlogTicketVat;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.SalesTypeEnum;
import com.mt.mtstar.domain.scaleproxy.Ticket;
import com.mt.mtstar.domain.scaleproxy.VAT;

/**
 * MttlogTicket &lt;-&gt; Ticket. From records, the ticket's VAT, payment and registration lines become entities of
 * their own (read with the getters after the conversion); a ticket without a readable trade time is abnormal and
 * skipped.
 */
public class TicketConverter extends AbstractConverter<MttlogTicket, Ticket> {

	/**
	 * Each list only grows: nothing here clears it, so it holds the lines of all tickets that this
	 * instance has converted.
	 */
	private List<EntityWrapperBean<MttlogTicketVat>> ticketVatWrapperList = new ArrayList<EntityWrapperBean<MttlogTicketVat>>();

	private List<EntityWrapperBean<MttlogPayment>> paymentWrapperList = new ArrayList<EntityWrapperBean<MttlogPayment>>();

	private List<EntityWrapperBean<MttlogRegistration>> registrationWrapperList = new ArrayList<EntityWrapperBean<MttlogRegistration>>();

	private List<EntityWrapperBean<MttlogRegistrationVat>> registrationVatWrapperList = new ArrayList<EntityWrapperBean<MttlogRegistrationVat>>();

	/**
	 * Counts tickets skipped by fromProxy because their trade time could not be read.
	 */
	private int abnormalCount;

	@Override
	public DataWrapperBean<Ticket> convertToProxy(MttlogTicket entity, Set<String> fields) {
		Ticket ticket = new Ticket();
		ticket.setFlowNo(CheckUtils.checkInteger(entity.getFlowNo()));
		ticket.setStoreID(entity.getStoreNo());
		ticket.setDeviceNo(entity.getScaleNo());
		ticket.setTradeTime(toText(entity.getTradeTime()));
		// The entity stores the sales type as text, and it is matched against each constant's
		// value() turned to text. For example, a constant whose value() is 2 matches the text "2".
		// The loop does not stop at a match, so the last matching constant wins, and with no match
		// setSalesType is not called.
		for (SalesTypeEnum salesType : SalesTypeEnum.values()) {
			if (String.valueOf(salesType.value()).equals(entity.getSalesType())) {
				ticket.setSalesType(salesType);
			}
		}
		ticket.setTotalPrice(entity.getTotalPrice());
		return new DataWrapperBean<Ticket>(ticket);
	}

	@Override
	protected List<Ticket> getRecords(Data data) {
		return data.getTicket();
	}

	@Override
	protected MttlogTicket fromProxy(Ticket ticket, int folderNo, Set<String> columns, List<Object> args) {
		// The check comes before any line is built, so a skipped ticket adds nothing to the child
		// lists and only raises abnormalCount.
		Date tradeTime = toDate(ticket.getTradeTime());
		if (tradeTime == null) {
			abnormalCount++;
			return null;
		}
		MttlogTicket entity = new MttlogTicket();
		// The header gets a new random id, and every child entity below copies it as its ticketId.
		entity.setId(UUID.randomUUID().toString());
		entity.setStoreNo(ticket.getStoreID());
		entity.setScaleNo(ticket.getDeviceNo());
		entity.setFlowNo(ticket.getFlowNo());
		entity.setTradeTime(tradeTime);
		// This is the reverse of the match in convertToProxy: the constant's value() is stored as
		// text, and a missing sales type stays null.
		entity.setSalesType(ticket.getSalesType() == null ? null : String.valueOf(ticket.getSalesType().value()));
		entity.setTotalPrice(ticket.getTotalPrice());
		// Every header field above is set directly, so all of them are passed to mark.
		mark(columns, "storeNo", "scaleNo", "flowNo", "tradeTime", "salesType", "totalPrice");
		if (ticket.getVATs() != null) {
			for (VAT vat : ticket.getVATs().getVAT()) {
				MttlogTicketVat ticketVat = new MttlogTicketVat();
				ticketVat.setId(UUID.randomUUID().toString());
				ticketVat.setTicketId(entity.getId());
				ticketVat.setVatId(vat.getID());
				ticketVat.setVatRate(vat.getRate());
				ticketVat.setVatAmount(vat.getAmount());
				// Each wrapper's id is the same random id as its entity.
				ticketVatWrapperList.add(wrap(ticketVat, ticketVat.getId()));
			}
		}
		if (ticket.getPayments() != null) {
			for (Ticket.Payments.Payment xml : ticket.getPayments().getPayment()) {
				MttlogPayment payment = new MttlogPayment();
				payment.setId(UUID.randomUUID().toString());
				payment.setTicketId(entity.getId());
				payment.setPaymentSeqNo(xml.getSeqNo());
				payment.setPaymentNo(xml.getPaymentMethodID());
				payment.setAmount(xml.getAmount());
				paymentWrapperList.add(wrap(payment, payment.getId()));
			}
		}
		if (ticket.getRegistrations() != null) {
			for (Ticket.Registrations.Registration xml : ticket.getRegistrations().getRegistration()) {
				MttlogRegistration registration = new MttlogRegistration();
				registration.setId(UUID.randomUUID().toString());
				registration.setTicketId(entity.getId());
				registration.setDetailsFlowNo(xml.getFlowNo());
				registration.setPluNo(xml.getPLU());
				registration.setPluName(xml.getName());
				registration.setPluType(xml.getPLUType());
				registration.setLotNumber(xml.getLotNumber());
				registration.setBoothNumber(xml.getBoothNo());
				registration.setUnitPrice(xml.getUnitPrice());
				registration.setWeight(xml.getWeight());
				registration.setQuantity(xml.getQuantity());
				registration.setTotalPrice(xml.getTotalPrice());
				registrationWrapperList.add(wrap(registration, registration.getId()));
				// A registration's VAT lines are tied to their ticket by ticketId and to their
				// registration by the registration's flowNo, stored as detailsFlowNo.
				if (xml.getVATs() != null) {
					for (VAT vat : xml.getVATs().getVAT()) {
						MttlogRegistrationVat registrationVat = new MttlogRegistrationVat();
						registrationVat.setId(UUID.randomUUID().toString());
						registrationVat.setTicketId(entity.getId());
						registrationVat.setDetailsFlowNo(xml.getFlowNo());
						registrationVat.setVatId(vat.getID());
						registrationVat.setVatRate(vat.getRate());
						registrationVat.setVatAmount(vat.getAmount());
						registrationVatWrapperList.add(wrap(registrationVat, registrationVat.getId()));
					}
				}
			}
		}
		return entity;
	}

	/**
	 * Pairs an entity with its id in an EntityWrapperBean, which is how all four lists store their
	 * entries.
	 */
	private static <T> EntityWrapperBean<T> wrap(T entity, String id) {
		EntityWrapperBean<T> wrapper = new EntityWrapperBean<T>();
		wrapper.setEntity(entity);
		wrapper.setId(id);
		return wrapper;
	}

	public List<EntityWrapperBean<MttlogTicketVat>> getTicketVatWrapperList() {
		return ticketVatWrapperList;
	}

	public List<EntityWrapperBean<MttlogPayment>> getPaymentWrapperList() {
		return paymentWrapperList;
	}

	public List<EntityWrapperBean<MttlogRegistration>> getRegistrationWrapperList() {
		return registrationWrapperList;
	}

	public List<EntityWrapperBean<MttlogRegistrationVat>> getRegistrationVatWrapperList() {
		return registrationVatWrapperList;
	}

	public int getAbnormalCount() {
		return abnormalCount;
	}
}
