/*
 * Maps a scale entity to the scale element of a task, and back. Going out, the entity id becomes
 * the device id and also names the command file, the command list starts empty, and the scale type
 * id tags both record and wrapper. Coming back, the device id becomes the id of both entity and
 * wrapper. Each copied column is marked in the wrapper's update fields, scaleTypeId only when the
 * record has a type.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleType;
import com.mt.mtstar.domain.scaleproxy.Commands;

/**
 * Scale &lt;-&gt; the scale of a task (DeviceID = the scale id). The proxy scale names its command file
 * (DataFile) and has an empty command list for tasks given in a string.
 */
public class ScaleConverter {

	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Scale> convertToProxy(Scale scale, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Scale xmlScale = new com.mt.mtstar.domain.scaleproxy.Scale();
		xmlScale.setDeviceID(scale.getId());
		xmlScale.setDeviceNo(scale.getScaleNo());
		xmlScale.setName(scale.getScaleName());
		xmlScale.setIPAddress(scale.getScaleIp());
		xmlScale.setPort(scale.getScalePort());
		xmlScale.setStoreID(scale.getStoreNo());
		// A scale without type gives a null scale type on record and wrapper.
		xmlScale.setScaleType(scale.getScaleType() == null ? null : scale.getScaleType().getId());
		// The command file name is built from the scale id; for example id "S7" gives
		// "Commands_S7.xml".
		xmlScale.setDataFile(new StringBuilder("Commands_").append(scale.getId()).append(".xml").toString());
		// Starts with an empty command list.
		xmlScale.setCommands(new Commands());
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Scale> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Scale>(xmlScale);
		wrapper.setScaleType(xmlScale.getScaleType());
		return wrapper;
	}

	public EntityWrapperBean<Scale> convertFromProxy(com.mt.mtstar.domain.scaleproxy.Scale xmlScale) {
		EntityWrapperBean<Scale> wrapper = new EntityWrapperBean<Scale>();
		Scale scale = new Scale();
		scale.setId(xmlScale.getDeviceID());
		scale.setScaleNo(xmlScale.getDeviceNo());
		scale.setScaleName(xmlScale.getName());
		scale.setScaleIp(xmlScale.getIPAddress());
		scale.setScalePort(xmlScale.getPort());
		scale.setStoreNo(xmlScale.getStoreID());
		// This class does not extend AbstractConverter, so it calls the static mark directly on
		// the wrapper's update fields.
		AbstractConverter.mark(wrapper.getUpdateFields(), "scaleNo", "scaleName", "scaleIp", "scalePort", "storeNo");
		// Without a type the scale keeps no type object, and scaleTypeId stays out of the update
		// fields.
		if (xmlScale.getScaleType() != null) {
			ScaleType scaleType = new ScaleType();
			scaleType.setId(xmlScale.getScaleType());
			scale.setScaleType(scaleType);
			AbstractConverter.mark(wrapper.getUpdateFields(), "scaleTypeId");
		}
		wrapper.setEntity(scale);
		// The wrapper id is the device id taken from the record.
		wrapper.setId(scale.getId());
		return wrapper;
	}
}
