/*
 * Maps a customer entity to a scale customer record and back, carrying only the number as the ID
 * and the name. Customers read back get store 0, and the number and store columns are marked as
 * set.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Customer;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Customer &lt;-&gt; Customer.
 */
public class CustomerConverter extends AbstractConverter<Customer, com.mt.mtstar.domain.scaleproxy.Customer> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Customer> convertToProxy(Customer entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Customer record = new com.mt.mtstar.domain.scaleproxy.Customer();
		// The ID is set regardless of the field set. Only the name depends on it.
		record.setID(CheckUtils.checkInteger(entity.getCustomerNo()));
		toRecord(fields, "customerName", entity.getCustomerName(), record::setName);
		return new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Customer>(record);
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Customer> getRecords(Data data) {
		return data.getCustomer();
	}

	@Override
	protected Customer fromProxy(com.mt.mtstar.domain.scaleproxy.Customer record, int folderNo, Set<String> columns, List<Object> args) {
		Customer entity = new Customer();
		// The record carries no store, so 0 is written for every customer read back.
		entity.setStoreNo(0);
		entity.setCustomerNo(record.getID());
		fromRecord(columns, "customerName", record.getName(), entity::setCustomerName);
		// Both columns are set outside fromRecord, so they are marked here.
		mark(columns, "customerNo", "storeNo");
		return entity;
	}
}
