/*
 * Spring component for trace lot chain links, paired with the TraceDescription proxy type; both
 * conversions with scale proxy Data delegate to TraceLotChainConverter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TraceLotChain;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.TraceDescription;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TraceLotChainConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class TraceLotChainService extends AbstractScaleDataService<TraceLotChain, TraceDescription> {

	@Override
	public List<EntityWrapperBean<TraceLotChain>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// A new converter per call; update time, folder numbers and args pass through unchanged.
		return new TraceLotChainConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new TraceLotChainConverter().convertToProxy(entities);
	}
}
