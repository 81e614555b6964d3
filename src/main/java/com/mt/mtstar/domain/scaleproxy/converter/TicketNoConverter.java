package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.TicketNo;

/**
 * Scale -&gt; TicketNo: the scale number the scale numbers its tickets with; the wrapper's scale type is the scale
 * id.
 */
public class TicketNoConverter {

	public DataWrapperBean<TicketNo> convertToProxy(Scale scale, Set<String> fields) {
		TicketNo ticketNo = new TicketNo();
		ticketNo.setDeviceNo(CheckUtils.checkInteger(scale.getScaleNo()));
		DataWrapperBean<TicketNo> wrapper = new DataWrapperBean<TicketNo>(ticketNo);
		wrapper.setScaleType(scale.getId());
		return wrapper;
	}
}
