package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.domain.entity.Store;
import com.mt.mtstar.domain.scaleproxy.StoreInfo;

/**
 * Store -&gt; StoreInfo.
 */
public class StoreConverter {

	public DataWrapperBean<StoreInfo> convertToProxy(Store store, Set<String> fields) {
		StoreInfo storeInfo = new StoreInfo();
		storeInfo.setStoreID(store.getStoreNo() == null ? 0 : store.getStoreNo());
		if (AbstractConverter.has(fields, "storeCode")) {
			storeInfo.setCode(store.getStoreCode());
		}
		if (AbstractConverter.has(fields, "storeName")) {
			storeInfo.setName(store.getStoreName());
		}
		if (AbstractConverter.has(fields, "address")) {
			storeInfo.setAddress(store.getAddress());
		}
		if (AbstractConverter.has(fields, "phone")) {
			storeInfo.setPhone(store.getPhone());
		}
		return new DataWrapperBean<StoreInfo>(storeInfo);
	}
}
