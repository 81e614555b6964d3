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
		record.setStoreID(toInt(entity.getStoreNo()));
		if (has(fields, "storeName")) {
			record.setName(entity.getStoreName());
		}
		if (has(fields, "address")) {
			record.setAddress(entity.getAddress());
		}
		if (has(fields, "phone")) {
			record.setPhone(entity.getPhone());
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo>(record);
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
		entity.setStoreNo(record.getStoreID());
		if (record.getName() != null) {
			entity.setStoreName(record.getName());
			mark(columns, "storeName");
		}
		if (record.getAddress() != null) {
			entity.setAddress(record.getAddress());
			mark(columns, "address");
		}
		if (record.getPhone() != null) {
			entity.setPhone(record.getPhone());
			mark(columns, "phone");
		}
		mark(columns, "storeNo");
		return entity;
	}
}
