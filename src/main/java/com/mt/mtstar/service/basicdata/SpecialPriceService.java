/*
 * Spring component for SpecialPrice entities; both conversions with scale proxy Data delegate to a
 * SpecialPriceConverter created per call.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.SpecialPrice;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.SpecialPriceConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name SpecialPrice with the
 * imported entity.
 */
@Component
public class SpecialPriceService extends AbstractScaleDataService<SpecialPrice, com.mt.mtstar.domain.scaleproxy.SpecialPrice> {

	@Override
	public List<EntityWrapperBean<SpecialPrice>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new SpecialPriceConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new SpecialPriceConverter().convertToProxy(entities);
	}
}
