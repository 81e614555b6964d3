/*
 * Supplies the advertisement hooks of a generic scale transmitter. It reads through the injected
 * service, converts each record to its scale-proxy form with the chosen fields, and packs the
 * converted list into one proxy Data object. No deletions are produced. Each converted
 * advertisement is kept for a scale only when the scale's type is among the types on its wrapper.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Advertisement;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.AdvertisementConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.AdvertisementService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementTransmitter extends AbstractGenericTransmitter<Advertisement, com.mt.mtstar.domain.scaleproxy.Advertisement> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(AdvertisementTransmitter.class);
	
	@Resource
	private AdvertisementService advertisementService;

	@Override
	protected Service<Advertisement, String> getDataService() {
		return advertisementService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Advertisement> convert(
			Advertisement data, Set<String> fields) {
		AdvertisementConverter converter = new AdvertisementConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.Advertisement> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        d.getAdvertisement().addAll(xmlDataList);
        return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		
		// Every selection type gets an empty, mutable map, so advertisements never yield anything
		// to delete.
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	@Override
	protected boolean shouldMatchScaleType(){
		return true;
	}
	
	/**
	 * A null return drops the advertisement for this scale. A "bPro" scale, whatever its subtype,
	 * matches only if the wrapper's types contain "bPro".
	 */
	@Override
	protected com.mt.mtstar.domain.scaleproxy.Advertisement matchScaleType(Scale s,
			DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Advertisement> wrapper){
		
		// The subtype is read first, so every scale needs a non-null subtype even when "bPro" or
		// "bPlus" replaces it below.
		String scaleType = s.getSubType().getId();
		if(s.getScaleType().getId().equals("bPro")){
			scaleType = "bPro";
		}
		if(s.getScaleType().getId().equals("bPlus")){
			scaleType = "bPlus";
		}
		if(wrapper.getScaleType().contains(scaleType)){
			return wrapper.getData();
		}
		
		return null;
	}

}
