/*
 * Builds the scale-side store record from a store entity. The store ID is set directly, while
 * code, name, address and phone each go through AbstractConverter's static toRecord together with
 * fields and their entity field name.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Store;
import com.mt.mtstar.domain.scaleproxy.StoreInfo;

/**
 * Store -&gt; StoreInfo.
 */
public class StoreConverter {

	public DataWrapperBean<StoreInfo> convertToProxy(Store store, Set<String> fields) {
		StoreInfo storeInfo = new StoreInfo();
		storeInfo.setStoreID(CheckUtils.checkInteger(store.getStoreNo()));
		AbstractConverter.toRecord(fields, "storeCode", store.getStoreCode(), storeInfo::setCode);
		AbstractConverter.toRecord(fields, "storeName", store.getStoreName(), storeInfo::setName);
		AbstractConverter.toRecord(fields, "address", store.getAddress(), storeInfo::setAddress);
		AbstractConverter.toRecord(fields, "phone", store.getPhone(), storeInfo::setPhone);
		return new DataWrapperBean<StoreInfo>(storeInfo);
	}
}
