/*
 * Maps payment entities to payment method records, number as ID and name as Name, and back.
 * Records read back get store number 0, and both payment number and store number are marked.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Payment;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PaymentMethod;

/**
 * Payment &lt;-&gt; PaymentMethod.
 */
public class PaymentConverter extends AbstractConverter<Payment, PaymentMethod> {

	@Override
	public DataWrapperBean<PaymentMethod> convertToProxy(Payment entity, Set<String> fields) {
		PaymentMethod record = new PaymentMethod();
		// The payment number passes through checkInteger; the name depends on fields via toRecord.
		record.setID(CheckUtils.checkInteger(entity.getPaymentNo()));
		toRecord(fields, "paymentName", entity.getPaymentName(), record::setName);
		return new DataWrapperBean<PaymentMethod>(record);
	}

	@Override
	protected List<PaymentMethod> getRecords(Data data) {
		return data.getPaymentMethod();
	}

	@Override
	protected Payment fromProxy(PaymentMethod record, int folderNo, Set<String> columns, List<Object> args) {
		Payment entity = new Payment();
		// The record carries no store, so the store is fixed at 0.
		entity.setStoreNo(0);
		entity.setPaymentNo(record.getID());
		fromRecord(columns, "paymentName", record.getName(), entity::setPaymentName);
		mark(columns, "paymentNo", "storeNo");
		return entity;
	}
}
