/*
 * Spring component for FastTender entities that adds the two conversions to and from the
 * scale-proxy FastTender type to the inherited scale-data service. Both methods create a new
 * FastTenderConverter on each call and return its result directly, so all mapping between the two
 * types lives in that converter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.FastTender;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.FastTenderConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class FastTenderService extends AbstractScaleDataService<FastTender, com.mt.mtstar.domain.scaleproxy.FastTender> {

	@Override
	public List<EntityWrapperBean<FastTender>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Folder numbers, update time and args reach the converter unchanged.
		return new FastTenderConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new FastTenderConverter().convertToProxy(entities);
	}
}
