/*
 * Spring component for Promotion entities, paired with the PromotionRule proxy type; both
 * conversions with scale proxy Data delegate to a PromotionConverter created per call.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Promotion;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PromotionRule;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PromotionConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class PromotionService extends AbstractScaleDataService<Promotion, PromotionRule> {

	@Override
	public List<EntityWrapperBean<Promotion>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Update time, folder numbers and extra args reach the converter unchanged.
		return new PromotionConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PromotionConverter().convertToProxy(entities);
	}
}
