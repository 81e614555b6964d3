/*
 * Spring component for BarcodeMatch entities; both conversions with scale proxy Data delegate to a
 * BarcodeMatchConverter created per call.
 */
package com.mt.mtstar.service.device;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.BarcodeMatch;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.BarcodeMatchConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name BarcodeMatch with the
 * imported entity.
 */
@Component
public class BarcodeMatchService extends AbstractScaleDataService<BarcodeMatch, com.mt.mtstar.domain.scaleproxy.BarcodeMatch> {

	@Override
	public List<EntityWrapperBean<BarcodeMatch>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new BarcodeMatchConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new BarcodeMatchConverter().convertToProxy(entities);
	}
}
