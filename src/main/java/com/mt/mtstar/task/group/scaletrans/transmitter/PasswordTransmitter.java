/*
 * Supplies the password-function specifics to the generic scale transmitter: loading through the
 * injected service, converting each entity to a proxy record, and packing records into one Data
 * payload. A scale-type check decides whether a given scale receives a converted record. No
 * deletion data is ever built for passwords.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Password;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PasswordConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PasswordService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密码机能数据发送
 *
 */
public class PasswordTransmitter
		extends
		AbstractGenericTransmitter<Password, com.mt.mtstar.domain.scaleproxy.Password>
		implements Transmitter {

	/** log */
	private final static Logger logger = LoggerFactory
			.getLogger(PasswordTransmitter.class);

	/** 密码 服务 */
	@Resource
	private PasswordService passwordService;

	@Override
	protected Service<Password, String> getDataService() {
		return passwordService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Password> convert(
			Password data, Set<String> fields) {
		PasswordConverter converter = new PasswordConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(
			List<com.mt.mtstar.domain.scaleproxy.Password> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data data = xmlObjFactory.createData();
		data.getPassword().addAll(xmlDataList);
		return data;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// Every selection type and every content string yields an empty map, so no password
		// deletion records are produced.
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected com.mt.mtstar.domain.scaleproxy.Password matchScaleType(Scale s,
			DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Password> wrapper) {
		// bPro和bPlus按秤类型匹配，其他按子类型匹配
		String scaleType = s.getSubType().getId();
		if (s.getScaleType().getId().equals("bPro")) {
			scaleType = "bPro";
		}
		if (s.getScaleType().getId().equals("bPlus")) {
			scaleType = "bPlus";
		}
		// The record is returned only when the wrapper's scale-type collection contains the key. A
		// null result means this scale gets no password record.
		if (wrapper.getScaleType().contains(scaleType)) {
			return wrapper.getData();
		} else {
			return null;
		}
	}

	@Override
	protected boolean shouldMatchScaleType() {
		// Returning true turns on scale-type matching for password data.
		return true;
	}

}
