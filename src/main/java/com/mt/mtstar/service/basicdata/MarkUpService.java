/*
 * Spring component for MarkUp entities whose conversions between entities and scale proxy Data
 * both delegate to MarkUpConverter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MarkUp;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.MarkUpConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name MarkUp with the imported
 * entity.
 */
@Component
public class MarkUpService extends AbstractScaleDataService<MarkUp, com.mt.mtstar.domain.scaleproxy.MarkUp> {

	@Override
	public List<EntityWrapperBean<MarkUp>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// A fresh converter is built on every call, so no converter instance is kept by this bean.
		return new MarkUpConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new MarkUpConverter().convertToProxy(entities);
	}
}
