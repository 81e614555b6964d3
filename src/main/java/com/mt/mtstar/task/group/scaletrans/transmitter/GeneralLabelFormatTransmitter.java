/*
 * Supplies the general-label-format pieces for the scale transmitter: the injected service as the
 * data source, a per-record conversion to the scale proxy type, and the packing of converted
 * records into one Data object. A per-scale filter returns a converted record only when its
 * wrapper lists the scale's type key. getDataToDelete always yields an empty map, so this
 * transmitter builds no delete payload.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.GeneralLabelFormat;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.GeneralLabelFormatConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.GeneralLabelFormatService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralLabelFormatTransmitter extends AbstractGenericTransmitter<GeneralLabelFormat, com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> implements Transmitter {
	private static final Logger logger = LoggerFactory.getLogger(GeneralLabelFormatTransmitter.class);
	
	@Resource
	private GeneralLabelFormatService generalLabelFormatService;

	@Override
	protected Service<GeneralLabelFormat, String> getDataService() {
		return generalLabelFormatService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> convert(GeneralLabelFormat data, Set<String> fields) {
		// A fresh converter is built for each record; none is kept in a field.
		GeneralLabelFormatConverter converter = new GeneralLabelFormatConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> xmlDataList) {
		ObjectFactory xmlObjFactory=new ObjectFactory();
		Data d=xmlObjFactory.createData();
		// Every converted record goes into the single Data's general-label-format list, in list
		// order.
		d.getGeneralLabelFormat().addAll(xmlDataList);
		
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// Returns an empty map for every selection type, including ALL.
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat matchScaleType(Scale s, DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> wrapper) {
			// The type key is the scale's subtype id, unless the main type id is "bPro" or
			// "bPlus", which then replaces it; e.g. main type "bPlus" with subtype "S1" gives
			// "bPlus", while any other main type keeps "S1". Null is returned when the wrapper's
			// scale-type set lacks that key.
			String scaleType=s.getSubType().getId();
			if(s.getScaleType().getId().equals("bPro"))
				scaleType="bPro";
			if(s.getScaleType().getId().equals("bPlus"))
				scaleType="bPlus";
		
			if(wrapper.getScaleType().contains(scaleType))
				return wrapper.getData();
		
		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
}
