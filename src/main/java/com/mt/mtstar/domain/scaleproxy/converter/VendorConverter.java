package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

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
		record.setID(toInt(entity.getVendorNo()));
		if (has(fields, "vendorName")) {
			record.setName(entity.getVendorName());
		}
		if (has(fields, "password")) {
			record.setPassword(entity.getPassword());
		}
		DataWrapperBean<User> wrapper = new DataWrapperBean<User>(record);
		return wrapper;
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
		if (record.getName() != null) {
			entity.setVendorName(record.getName());
			mark(columns, "vendorName");
		}
		if (record.getPassword() != null) {
			entity.setPassword(record.getPassword());
			mark(columns, "password");
		}
		mark(columns, "vendorNo", "storeNo");
		return entity;
	}
}
