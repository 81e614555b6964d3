/*
 * Spring component for Discount entities that adds the two conversions to and from the scale-proxy
 * Discount type to the inherited scale-data service. Both methods create a new DiscountConverter
 * on each call and return its result directly, so all mapping between the two types lives in that
 * converter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Discount;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.DiscountConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class DiscountService extends AbstractScaleDataService<Discount, com.mt.mtstar.domain.scaleproxy.Discount> {

	@Override
	public List<EntityWrapperBean<Discount>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Folder numbers, update time and args reach the converter unchanged.
		return new DiscountConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new DiscountConverter().convertToProxy(entities);
	}
}
