package com.mt.mtstar.service.transaction;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MttlogPayment;
import com.mt.mtstar.domain.entity.MttlogRegistration;
import com.mt.mtstar.domain.entity.MttlogRegistrationVat;
import com.mt.mtstar.domain.entity.MttlogTicket;
import com.mt.mtstar.domain.entity.MttlogTicketVat;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Ticket;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TicketConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * Tickets. convertFromProxy also converts the tickets' VAT, payment and registration lines; they are read through
 * the getters after the call (so one conversion at a time).
 */
@Component
public class MttlogTicketService extends AbstractScaleDataService<MttlogTicket, Ticket> {

	private List<EntityWrapperBean<MttlogTicketVat>> ticketVatWrapperList;

	private List<EntityWrapperBean<MttlogPayment>> paymentWrapperList;

	private List<EntityWrapperBean<MttlogRegistration>> registrationWrapperList;

	private List<EntityWrapperBean<MttlogRegistrationVat>> registrationVatWrapperList;

	/** tickets of the last conversion that could not be converted */
	private int abnormalTransactionLogCount;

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

	public int getAbnormalTransactionLogCount() {
		return abnormalTransactionLogCount;
	}

	@Override
	public List<EntityWrapperBean<MttlogTicket>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		TicketConverter converter = new TicketConverter();
		List<EntityWrapperBean<MttlogTicket>> tickets = converter.convertFromProxy(data, updateDatetime, destFolderNo,
				mainFolderNo, args);
		ticketVatWrapperList = converter.getTicketVatWrapperList();
		paymentWrapperList = converter.getPaymentWrapperList();
		registrationWrapperList = converter.getRegistrationWrapperList();
		registrationVatWrapperList = converter.getRegistrationVatWrapperList();
		abnormalTransactionLogCount = converter.getAbnormalCount();
		return tickets;
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new TicketConverter().convertToProxy(entities);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List listByFolder(int folderNo, String scaleType) {
		// tickets are not kept in folders
		return list(null, null);
	}
}
