/*
 * Maps password entities to scale password records keyed by user level, and back. The password
 * value goes through the optional-field helper keyed "password". The outgoing wrapper carries the
 * entity's scale type list. Reading back sets only the user level and password, with no store
 * number or scale type.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Password;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Password &lt;-&gt; Password (ID = user level); the wrapper's scale type is the password's list of scale types.
 */
public class PasswordConverter extends AbstractConverter<Password, com.mt.mtstar.domain.scaleproxy.Password> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Password> convertToProxy(Password entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Password record = new com.mt.mtstar.domain.scaleproxy.Password();
		// The user level, after checkInteger, is the record ID, so a scale holds one password per
		// level.
		record.setID(CheckUtils.checkInteger(entity.getUserLevel()));
		toRecord(fields, "password", entity.getPassword(), record::setValue);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Password> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Password>(record);
		// The scale type list goes on the wrapper only.
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Password> getRecords(Data data) {
		return data.getPassword();
	}

	@Override
	protected Password fromProxy(com.mt.mtstar.domain.scaleproxy.Password record, int folderNo, Set<String> columns, List<Object> args) {
		Password entity = new Password();
		// The record ID goes back to the user level; it is marked below as the only fixed column.
		entity.setUserLevel(record.getID());
		fromRecord(columns, "password", record.getValue(), entity::setPassword);
		mark(columns, "userLevel");
		return entity;
	}
}
