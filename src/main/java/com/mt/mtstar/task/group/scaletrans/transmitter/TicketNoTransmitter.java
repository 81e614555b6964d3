/*
 * Sends ticket-number data to scales, using the Scale entities themselves as the source records.
 * getDataToSend lists the target scales through scaleService, convert turns each Scale into a
 * TicketNo proxy with TicketNoConverter, and createData collects these into one Data container.
 * matchScaleType then picks, for a given scale, which wrapped TicketNo it receives. getDataService
 * returns null, since the data are read in getDataToSend instead, and getDataToDelete returns an
 * empty map, so no delete batch is produced.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.TicketNo;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TicketNoConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class TicketNoTransmitter extends
		AbstractGenericTransmitter<Scale, com.mt.mtstar.domain.scaleproxy.TicketNo> implements
		Transmitter {

	private static final Logger logger = LoggerFactory
			.getLogger(TicketNoTransmitter.class);

	@Resource
	private ScaleService scaleService;

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getDataService()
	 */
	@Override
	protected Service<Scale, String> getDataService() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#convert
	 */
	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TicketNo> convert(
			Scale data, Set<String> fields) {
		TicketNoConverter converter = new TicketNoConverter();
		return converter.convertToProxy(data, fields);
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#createData(java.util.List)
	 */
	@Override
	protected Data createData(List<TicketNo> xmlDataList) {
		ObjectFactory objectFactory = new ObjectFactory();
		Data data = objectFactory.createData();
		data.getTicketNo().addAll(xmlDataList);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getDataToDelete(java.lang.Integer, java.lang.String)
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// 按票号无删除或处理，按电子秤原有操作
		return new HashMap<>();
	}
	
	@Override
	protected TicketNo matchScaleType(Scale s, DataWrapperBean<TicketNo> wrapper) {
		// The scale's own id, not its scale type's id, is compared with the wrapper's scale type
		// value. The wrapped TicketNo goes to this scale only when they are equal, and null means
		// this wrapper is not for this scale.
		if(s.getId().equals(wrapper.getScaleType())) {
			return wrapper.getData();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#shouldMatchScaleType()
	 */
	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
	
	/**
	 * 获取需要下发的数据
	 */
	@Override
	protected List<Scale> getDataToSend(TaskTransmission trans, DataFilter filter,
			ContentInfoDto currentContent) {

		// The filter and currentContent arguments are not used. The targets are the scales matched
		// by buildEnabledFromDefaultFolder, narrowed to the comma-separated ids in
		// trans.getScales() when that string is non-empty. For example, 's1,s2' keeps only those
		// two ids, and an empty string leaves the list unrestricted.
		ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();
		if (!StringUtils.isEmpty(trans.getScales())) {
			String[] idArray = StringUtils.commaDelimitedListToStringArray(trans.getScales());
			sFilter.addWithin("id", idArray);
		}
		return scaleService.list(sFilter, null);
	}
	
}
