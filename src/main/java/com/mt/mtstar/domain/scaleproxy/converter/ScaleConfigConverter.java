/*
 * Maps scale configuration entries to name/value config records and back. Going out, the wrapper
 * is tagged with the entity's scale type info. Coming back, that info must come from the first
 * arg, because the record carries only a name and a value.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * ScaleConfig &lt;-&gt; ConfigValue; the wrapper's scale type is the config's scale type id (or scale id). From
 * records, args are [scale type id].
 */
public class ScaleConfigConverter extends AbstractConverter<ScaleConfig, ConfigValue> {

	@Override
	public DataWrapperBean<ConfigValue> convertToProxy(ScaleConfig entity, Set<String> fields) {
		ConfigValue record = new ConfigValue();
		// Name and value are copied on every call; the fields set is not read.
		record.setName(entity.getConfigName());
		record.setValue(entity.getConfigValue());
		DataWrapperBean<ConfigValue> wrapper = new DataWrapperBean<ConfigValue>(record);
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleTypeInfo()));
		return wrapper;
	}

	@Override
	protected List<ConfigValue> getRecords(Data data) {
		return data.getConfigValue();
	}

	@Override
	protected ScaleConfig fromProxy(ConfigValue record, int folderNo, Set<String> columns, List<Object> args) {
		ScaleConfig entity = new ScaleConfig();
		// Only a String first arg is kept as scale type info; any other value, such as an Integer
		// 3 or null, leaves it null.
		Object scaleType = arg(args, 0);
		entity.setScaleTypeInfo(scaleType instanceof String ? (String) scaleType : null);
		entity.setConfigName(record.getName());
		entity.setConfigValue(record.getValue());
		// All three columns are marked, including scaleTypeInfo when it ended up null.
		mark(columns, "scaleTypeInfo", "configName", "configValue");
		return entity;
	}
}
