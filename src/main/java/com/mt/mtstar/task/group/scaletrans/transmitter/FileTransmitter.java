/*
 * Sends file entries whose contents are plain strings taken from the filter rather than loaded
 * through a data service, which is why getDataService returns null. getDataToSend reads the values
 * of the first field of a CommonFilter. convert turns each string into a scale-proxy File through
 * FileConverter, and createData packs the Files into one Data. Deletion always yields an empty
 * map.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.File;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.FileConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransmitter extends AbstractGenericTransmitter<String, File> implements Transmitter {

	private final static Logger logger = LoggerFactory.getLogger(FileTransmitter.class);

	@Override
	protected Service<String, String> getDataService() {
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<File> convert(String data, Set<String> fields) {
		FileConverter converter = new FileConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<File> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getFile().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// A fresh empty map is returned for every selection type and content.
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected List<String> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		// The filter must be a CommonFilter, or the cast throws ClassCastException. It must also
		// have at least one filter field, or next() throws NoSuchElementException.
		CommonFilter commonFilter = (CommonFilter) filter;
		// Only the first field's within-list is used; any further fields are ignored.
		Collection<Object> objectList = commonFilter.getFilterFieldList().iterator().next()
				.getWithinList();
		List<String> list = new ArrayList<String>();

		for (Object object : objectList) {
			// Every element must be a String; any other type throws ClassCastException here.
			list.add((String) object);
		}

		return list;
	}
}
