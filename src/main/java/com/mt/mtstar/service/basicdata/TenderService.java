/*
 * Spring component for Tender entities; both conversions with scale proxy Data delegate to a
 * TenderConverter created per call.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Tender;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TenderConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name Tender with the imported
 * entity.
 */
@Component
public class TenderService extends AbstractScaleDataService<Tender, com.mt.mtstar.domain.scaleproxy.Tender> {

	@Override
	public List<EntityWrapperBean<Tender>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new TenderConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new TenderConverter().convertToProxy(entities);
	}
}
