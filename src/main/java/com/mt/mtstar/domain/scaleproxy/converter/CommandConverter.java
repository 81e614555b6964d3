package com.mt.mtstar.domain.scaleproxy.converter;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.scaleproxy.Command;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.ControlTypeEnums;
import com.mt.mtstar.domain.scaleproxy.PresetDefinition;

/**
 * Builds the command a scale runs on one type of record.
 * <p>
 * The command text is the record type (the proxy class name), except PresetDefinition ("PresetKey") and ConfigValue
 * ("DeviceConfig"): ScaleKey answers with the same text, which keys the batch writer of what is read back
 * (DataTypeEnum.scaleKeyType()). The control: a send updates (after clearing the scale's records when isClear); a
 * delete deletes all (isClear), a range (isRange: the data file holds the first and last record) or the given
 * records; a retrieve reads the given records (isRange = isSpecified) or all. The data file is named after the
 * command text, the control and the scale (or, when the file is shared, the store).
 */
@Component
public class CommandConverter {

	public Command convert(Class<?> dataClass, String typeName, TransTypeEnum transType, boolean isClear,
			boolean isRange, String scaleId, String scaleIp, Integer scaleNo, Integer storeNo) {
		Command command = new Command();
		String commandText = getCommandText(dataClass);
		command.setCommandText(commandText);
		ControlTypeEnums control;
		if (TransTypeEnum.SEND.equals(transType)) {
			control = isClear ? ControlTypeEnums.UPDATE_ALL : ControlTypeEnums.UPDATE;
		} else if (TransTypeEnum.DELETE.equals(transType)) {
			control = isClear ? ControlTypeEnums.DELETE_ALL : (isRange ? ControlTypeEnums.DELETE_RANGE : ControlTypeEnums.DELETE);
		} else {
			control = isRange ? ControlTypeEnums.READ : ControlTypeEnums.READ_ALL;
		}
		command.setControl(control);
		if (control != ControlTypeEnums.DELETE_ALL && control != ControlTypeEnums.READ_ALL) {
			StringBuilder dataFile = new StringBuilder(commandText).append("_").append(control.value()).append("_");
			if (scaleId != null) {
				dataFile.append(scaleId);
			} else if (storeNo != null) {
				dataFile.append("Store").append(storeNo);
			} else {
				dataFile.append("All");
			}
			command.setDataFile(dataFile.append(".xml").toString());
		}
		return command;
	}

	private static String getCommandText(Class<?> dataClass) {
		if (PresetDefinition.class.equals(dataClass)) {
			return DataTypeEnum.PRESETKEY.scaleKeyType();
		}
		if (ConfigValue.class.equals(dataClass)) {
			return DataTypeEnum.DEVICE_CONFIG.scaleKeyType();
		}
		return dataClass.getSimpleName();
	}
}
