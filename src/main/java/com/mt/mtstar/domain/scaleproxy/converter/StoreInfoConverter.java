/*
 * Converts store info both ways between entity and scale record. Outgoing, the store ID is set
 * directly and name, address and phone pass through toRecord with fields. Incoming records come
 * from Data's store-info list, and fromProxy copies the same three fields back through fromRecord.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.StoreInfo;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * StoreInfo &lt;-&gt; StoreInfo; the wrapper's scale type is the record's list of scale types.
 */
public class StoreInfoConverter extends AbstractConverter<StoreInfo, com.mt.mtstar.domain.scaleproxy.StoreInfo> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo> convertToProxy(StoreInfo entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.StoreInfo record = new com.mt.mtstar.domain.scaleproxy.StoreInfo();
		record.setStoreID(CheckUtils.checkInteger(entity.getStoreNo()));
		toRecord(fields, "storeName", entity.getStoreName(), record::setName);
		toRecord(fields, "address", entity.getAddress(), record::setAddress);
		toRecord(fields, "phone", entity.getPhone(), record::setPhone);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo>(record);
		// The scale type is carried on the wrapper, not on the record, after passing through
		// CheckUtils.checkString.
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.StoreInfo> getRecords(Data data) {
		return data.getStoreInfo();
	}

	@Override
	protected StoreInfo fromProxy(com.mt.mtstar.domain.scaleproxy.StoreInfo record, int folderNo, Set<String> columns, List<Object> args) {
		StoreInfo entity = new StoreInfo();
		// The record's store ID becomes the entity's store number; store number 0 is not forced
		// here.
		entity.setStoreNo(record.getStoreID());
		fromRecord(columns, "storeName", record.getName(), entity::setStoreName);
		fromRecord(columns, "address", record.getAddress(), entity::setAddress);
		fromRecord(columns, "phone", record.getPhone(), entity::setPhone);
		// Only storeNo is set outside fromRecord here, so it is the one column passed to mark.
		mark(columns, "storeNo");
		return entity;
	}
}
