/*
 * Converts vendors to scale User records and back. The vendor number becomes the user ID, and the
 * vendor name becomes the user name. The password passes through in both directions. getRecords
 * selects the User list of a Data document for fromProxy.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Vendor;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.User;

/**
 * Vendor &lt;-&gt; User.
 */
public class VendorConverter extends AbstractConverter<Vendor, User> {

	@Override
	public DataWrapperBean<User> convertToProxy(Vendor entity, Set<String> fields) {
		User record = new User();
		// The ID is always set, through CheckUtils.checkInteger. Name and password go through
		// toRecord with the requested fields.
		record.setID(CheckUtils.checkInteger(entity.getVendorNo()));
		toRecord(fields, "vendorName", entity.getVendorName(), record::setName);
		toRecord(fields, "password", entity.getPassword(), record::setPassword);
		return new DataWrapperBean<User>(record);
	}

	@Override
	protected List<User> getRecords(Data data) {
		return data.getUser();
	}

	@Override
	protected Vendor fromProxy(User record, int folderNo, Set<String> columns, List<Object> args) {
		Vendor entity = new Vendor();
		entity.setStoreNo(0);
		entity.setVendorNo(record.getID());
		fromRecord(columns, "vendorName", record.getName(), entity::setVendorName);
		fromRecord(columns, "password", record.getPassword(), entity::setPassword);
		mark(columns, "vendorNo", "storeNo");
		return entity;
	}
}
