/*
 * Spring component for NutritionInformation entities; converting entities to scale proxy Data and
 * back both go through a NutritionInformationConverter created per call.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.NutritionInformation;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.NutritionInformationConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name NutritionInformation with
 * the imported entity.
 */
@Component
public class NutritionInformationService extends AbstractScaleDataService<NutritionInformation, com.mt.mtstar.domain.scaleproxy.NutritionInformation> {

	@Override
	public List<EntityWrapperBean<NutritionInformation>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// All five arguments are forwarded unchanged to the converter.
		return new NutritionInformationConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new NutritionInformationConverter().convertToProxy(entities);
	}
}
