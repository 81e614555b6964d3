/*
 * Spring component for Tare entities; both conversions with scale proxy Data delegate to a
 * TareConverter created per call.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Tare;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TareConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name Tare with the imported
 * entity.
 */
@Component
public class TareService extends AbstractScaleDataService<Tare, com.mt.mtstar.domain.scaleproxy.Tare> {

	@Override
	public List<EntityWrapperBean<Tare>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new TareConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new TareConverter().convertToProxy(entities);
	}
}
