/*
 * Prepares store entities for scale transmission. getDataService supplies them, convert turns each
 * into a StoreInfo proxy, and createData collects the proxies into the StoreInfo list of one Data
 * document. Deletion yields nothing, and each scale is matched to its data by store number instead
 * of by scale type.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Store;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.StoreInfo;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.StoreConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.org.StoreService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreTransmitter extends AbstractGenericTransmitter<Store, StoreInfo> implements Transmitter {

	private final static Logger logger = LoggerFactory.getLogger(StoreTransmitter.class);

	@Resource
	private StoreService storeService;
	
	@Override
	protected Service<Store, String> getDataService() {
		return storeService;
	}
	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<StoreInfo> convert(Store data, Set<String> fields) {
		StoreConverter storeConverter = new StoreConverter();
        return storeConverter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<StoreInfo> xmlDataList) {
		ObjectFactory objectFactory = new ObjectFactory();
        Data data = objectFactory.createData();
        data.getStoreInfo().addAll(xmlDataList);
        return data;
	}

	/**
	 * no delete in store
	 */
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        // Always returns a new, empty map.
        return new HashMap<Integer, DataDeleteWrapperBean>();
    }
	
	/**
	 * A record is returned only when the scale's store number is non-null and equals the record's
	 * store ID. A scale with store number 12 takes a record whose store ID is 12; any other record
	 * gives null.
	 */
	protected StoreInfo matchScaleType(Scale s, DataWrapperBean<StoreInfo> wrapper) {
		Integer scaleStoreNo = s.getStoreNo();
		if (scaleStoreNo != null && scaleStoreNo.equals(wrapper.getData().getStoreID())) {
			return wrapper.getData();
		}
		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}

}
