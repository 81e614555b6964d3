/*
 * Prepares store marks for scale transmission as BranchText proxies. getDataService supplies the
 * entities, convert maps each one, and createData puts a list into the BranchText collection of a
 * single Data document. Deletion yields nothing, and scale-type matching is switched on.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.StoreMark;
import com.mt.mtstar.domain.scaleproxy.BranchText;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.StoreMarkConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.StoreMarkService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreMarkTransmitter extends AbstractGenericTransmitter<StoreMark, BranchText> implements Transmitter  {

	private final static Logger logger = LoggerFactory.getLogger(StoreMarkTransmitter.class);

	@Resource
	private StoreMarkService storeMarkService;
	
	@Override
	protected Service<StoreMark, String> getDataService() {
		return storeMarkService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.BranchText> convert(StoreMark data, Set<String> fields) {
		StoreMarkConverter converter = new StoreMarkConverter();
        return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.BranchText> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        // The marks travel as BranchText elements, not under a store-mark element.
        d.getBranchText().addAll(xmlDataList);
        return d;
	}

	/**
	 * no delete in storemark
	 */
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        // Every call yields a fresh empty map, whatever the selection type or content.
        return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	/**
	 * The key is the subtype id unless the scale's main type id is "bPro" or "bPlus", which then
	 * becomes the key, so a scale of type "bPlus" is compared as "bPlus". A null return means this
	 * wrapper's mark does not belong to the scale.
	 */
	protected BranchText matchScaleType(Scale s,
			DataWrapperBean<com.mt.mtstar.domain.scaleproxy.BranchText> wrapper) {
		String scaleType = s.getSubType().getId();
		if(s.getScaleType().getId().equals("bPro")) {
			scaleType = "bPro";
		}
		if(s.getScaleType().getId().equals("bPlus")) {
			scaleType = "bPlus";
		}
        if (wrapper.getScaleType().equals(scaleType)) {
            return wrapper.getData();
        }

        return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		// Reports true to the base class hook.
		return true;
	}
}
