/*
 * Spring component for Barcode entities that adds the two conversions to and from the scale-proxy
 * Barcode type to the inherited scale-data service. Both methods create a new BarcodeConverter on
 * each call and return its result directly, so all mapping between the two types lives in that
 * converter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Barcode;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.BarcodeConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class BarcodeService extends AbstractScaleDataService<Barcode, com.mt.mtstar.domain.scaleproxy.Barcode> {

	@Override
	public List<EntityWrapperBean<Barcode>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Folder numbers, update time and args reach the converter unchanged.
		return new BarcodeConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new BarcodeConverter().convertToProxy(entities);
	}
}
