/*
 * Saves ticket transaction data to the database as a batch, along with the payment, registration
 * and VAT records that belong to it. convertFromProxy has the ticket service parse the Data object
 * into ticket wrappers, then copies four related wrapper lists and an abnormal-log count from that
 * same service into fields. batchCreate reads those fields, so convertFromProxy must run first on
 * the same instance. It saves payments, registrations, registration VATs and ticket VATs, and only
 * then calls the inherited ticket save. The folder delete, merge and isolate hooks do nothing, and
 * the update-count hook returns its input unchanged.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.MttlogPayment;
import com.mt.mtstar.domain.entity.MttlogRegistration;
import com.mt.mtstar.domain.entity.MttlogRegistrationVat;
import com.mt.mtstar.domain.entity.MttlogTicket;
import com.mt.mtstar.domain.entity.MttlogTicketVat;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Ticket;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.transaction.MttlogPaymentService;
import com.mt.mtstar.service.transaction.MttlogRegistrationService;
import com.mt.mtstar.service.transaction.MttlogRegistrationVatService;
import com.mt.mtstar.service.transaction.MttlogTicketService;
import com.mt.mtstar.service.transaction.MttlogTicketVatService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

/**
 * Batch writer for entity MttlogTicket.
 */
public class TransactionBatchWriter extends AbstractGenericBatchWriter<MttlogTicket, Ticket> implements BatchWriter {

	@Resource
	private MttlogTicketService mttlogTicketService;

	@Resource
	private MttlogTicketVatService mttlogTicketVatService;

	@Resource
	private MttlogPaymentService mttlogPaymentService;

	@Resource
	private MttlogRegistrationService mttlogRegistrationService;

	@Resource
	private MttlogRegistrationVatService mttlogRegistrationVatService;

	/**
	 * Filled by convertFromProxy from the ticket service right after its conversion; only
	 * batchCreate reads these four lists.
	 */
	private List<EntityWrapperBean<MttlogTicketVat>> ticketVatWrapperList;

	private List<EntityWrapperBean<MttlogPayment>> paymentWrapperList;

	private List<EntityWrapperBean<MttlogRegistration>> registrationWrapperList;

	private List<EntityWrapperBean<MttlogRegistrationVat>> registrationVatWrapperList;

	/**
	 * Abnormal transaction logs reported by the ticket service during the last conversion; this
	 * count is added to the value returned by both convertFromProxy and batchCreate.
	 */
	private int abnormalTransactionLogCount = 0;

	@Override
	protected ScaleDataService<MttlogTicket, String, Ticket> getDataService() {
		return mttlogTicketService;
	}

	/**
	 * Parse Data object and convert it to entity wrapper list respectively.
	 */
	@Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
		// The getters below read state the ticket service kept from this call, so they have to run
		// after it and before any other conversion on that service.
		setEntityWrapperList(mttlogTicketService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));

		ticketVatWrapperList = mttlogTicketService.getTicketVatWrapperList();

		paymentWrapperList = mttlogTicketService.getPaymentWrapperList();

		registrationWrapperList = mttlogTicketService.getRegistrationWrapperList();

		registrationVatWrapperList = mttlogTicketService.getRegistrationVatWrapperList();

		abnormalTransactionLogCount = mttlogTicketService.getAbnormalTransactionLogCount();

		// Abnormal logs count as processed even though they have no wrapper; for example, 10
		// ticket wrappers and 2 abnormal logs return 12.
		return getEntityWrapperList().size() + abnormalTransactionLogCount;
	}

	@Override
	public void deleteByFolder(int folderNo, List<Object> args) {
	}

	/**
	 * Save the entity to database.<br>
	 * 
	 * Besides the principal entity, relative entities should also be saved.
	 */
	@Override
	public int batchCreate() {

		// Payment
		List<MttlogPayment> payments = new ArrayList<>();
		// Only the wrapped entities are passed to the service; the wrappers themselves are not
		// saved.
		for (EntityWrapperBean<MttlogPayment> paymentWrapper : paymentWrapperList) {
			payments.add(paymentWrapper.getEntity());
		}
		// Each child service gets its own batchCreate call, and all four run before
		// super.batchCreate saves the tickets.
		mttlogPaymentService.batchCreate(payments);

		// Registration
		List<MttlogRegistration> registrations = new ArrayList<>();
		for (EntityWrapperBean<MttlogRegistration> registrationWrapper : registrationWrapperList) {
			registrations.add(registrationWrapper.getEntity());
		}
		mttlogRegistrationService.batchCreate(registrations);

		// Registration vat
		List<MttlogRegistrationVat> registrationVats = new ArrayList<>();
		for (EntityWrapperBean<MttlogRegistrationVat> registrationVatWrapper : registrationVatWrapperList) {
			registrationVats.add(registrationVatWrapper.getEntity());
		}
		mttlogRegistrationVatService.batchCreate(registrationVats);

		// Ticket vat
		List<MttlogTicketVat> ticketVats = new ArrayList<>();
		for (EntityWrapperBean<MttlogTicketVat> ticketVatWrapper : ticketVatWrapperList) {
			ticketVats.add(ticketVatWrapper.getEntity());
		}
		mttlogTicketVatService.batchCreate(ticketVats);

		// add abnormal transaction log count into batch count.
		return super.batchCreate() + abnormalTransactionLogCount;
	}

	@Override
	public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo) {
		// Returns an empty string without deleting anything.
		return "";
	}

	@Override
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo) {
	}

	@Override
	public void mergeFieldsByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo) {
	}

	@Override
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime, int originUpdateCount) {
		// Passes the caller's count back unchanged, so no recount is done for transactions.
		return originUpdateCount;
	}

}
