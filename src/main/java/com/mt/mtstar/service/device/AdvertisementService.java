/*
 * Spring component that converts advertisement data between the scale proxy form and the entity by
 * delegating both directions to AdvertisementConverter, and lists one folder's rows through the
 * inherited list query.
 */
package com.mt.mtstar.service.device;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.entity.Advertisement;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.AdvertisementConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class AdvertisementService extends AbstractScaleDataService<Advertisement, com.mt.mtstar.domain.scaleproxy.Advertisement> {

	@Override
	public List<EntityWrapperBean<Advertisement>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// A new converter is built on each call, so no converter state carries over from one
		// conversion to the next.
		return new AdvertisementConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new AdvertisementConverter().convertToProxy(entities);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List listByFolder(int folderNo, String scaleType) {
		CommonFilter filter = new CommonFilter();
		filter.addExact("folderNo", folderNo);
		// folderNo is always matched exactly. A null scaleType leaves the type unfiltered;
		// otherwise a string scaleType field in MATCH_CONTAINS mode is added to the same filter's
		// field list.
		if (scaleType != null) {
			filter.getFilterFieldList().add(
					FilterFieldInfoDto.buildValueField("scaleType", FilterFieldInfoDto.TYPE_STRING, scaleType, FilterFieldInfoDto.MATCH_CONTAINS));
		}
		return list(filter, null);
	}
}
