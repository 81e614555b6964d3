/*
 * Supplies markdown-specific hooks to AbstractGenericTransmitter. These are the injected
 * MarkDownService as data source, its logger, conversion of each MarkDown entity with the chosen
 * fields through MarkDownConverter into the scale-proxy MarkDown type, and packing of those items
 * into one Data root. It builds no delete payloads.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.MarkDown;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.MarkDownConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.MarkDownService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two MarkDown types meet here. The entity type is imported, and the scale-proxy type used for
 * output is written fully qualified.
 */
public class MarkDownTransmitter extends AbstractGenericTransmitter<MarkDown, com.mt.mtstar.domain.scaleproxy.MarkDown>
		implements Transmitter {
	private static final Logger logger = LoggerFactory.getLogger(MarkDownTransmitter.class);

	@Resource
	private MarkDownService markDownService;

	@Override
	protected Service<MarkDown, String> getDataService() {
		return markDownService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkDown> convert(MarkDown data, Set<String> fields) {
		MarkDownConverter converter = new MarkDownConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.MarkDown> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		// The converted items are added, in list order, to the markdown list of the new Data root.
		d.getMarkDown().addAll(xmlDataList);

		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// A new empty map is returned whatever the selection type or content, so ALL, range and
		// natural-ID requests all produce no per-store delete payload here.
		return new HashMap();
	}

}
