/*
 * Sends label definition files. getDataToSend lists the ".xml" file paths found at the location
 * named by the content's extra info. convert wraps each path with FileConverter into a File proxy.
 * createData packs those proxies into the file list of one Data object.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.File;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.FileConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LabelFileTransmitter extends AbstractGenericTransmitter<String , File>  implements Transmitter {
	private static final Logger logger = LoggerFactory.getLogger(LabelFileTransmitter.class);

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
		ObjectFactory xmlObjFactory=new ObjectFactory();
		Data d=xmlObjFactory.createData();
		d.getFile().addAll(xmlDataList);
		
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	@Override
	protected List<String> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		// currentContent is used without a null check, so callers must pass a non-null content,
		// whose extra info holds the path to search.
		String path = currentContent.getExtraInfo();

		List<String> list = new ArrayList<String>();
		try {
			// This FileUtils is the project's own com.mt.mtstar.common.util class, not the Commons
			// IO one, and it is given the ".xml" extension as its filter.
			list = FileUtils.getFilePaths(path, new String[]{".xml"});
		} catch (Exception e) {
			// On any exception the error is logged and the empty list created above is returned,
			// so a bad path sends no files instead of stopping the task.
			logger.error("Exception in get Label files", e);
		}
		
		return list;
	}

}
