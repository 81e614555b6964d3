package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Date;
import java.util.Set;

import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.scaleproxy.DeviceTime;

/**
 * -&gt; DeviceTime: the server's current time, to set the scales' clocks (the text given is only a placeholder).
 */
public class ScaleTimeConverter {

	public DataWrapperBean<DeviceTime> convertToProxy(String placeholder, Set<String> fields) {
		DeviceTime deviceTime = new DeviceTime();
		deviceTime.setDateTime(DateUtils.date2String(new Date(), AbstractConverter.DATE_TIME_PATTERN));
		return new DataWrapperBean<DeviceTime>(deviceTime);
	}
}
