/*
 * Builds a Firmware record for a firmware package path, then looks up the package's file name in
 * the configured firmware list to fill in the record's scale type and version. The wrapper is
 * tagged with that same scale type, so the tag stays null when no list was set or no config
 * matches.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

import com.mt.mtstar.domain.entity.FirmwareConfig;
import com.mt.mtstar.domain.scaleproxy.Firmware;

/**
 * A firmware package path -&gt; Firmware, with the scale type and version of the firmware config published under
 * the package's file name.
 */
public class FirmwareConverter {

	/**
	 * List searched by file name; while it is null only the data file is set on the record.
	 */
	private List<FirmwareConfig> firmwareConfigList;

	public void setFirmwareConfigList(List<FirmwareConfig> firmwareConfigList) {
		this.firmwareConfigList = firmwareConfigList;
	}

	/**
	 * The fields argument is not read; every call sets the same properties.
	 */
	public DataWrapperBean<Firmware> convertToProxy(String path, Set<String> fields) {
		Firmware firmware = new Firmware();
		firmware.setDataFile(path);
		if (firmwareConfigList != null) {
			String fileName = FilenameUtils.getName(path);
			for (FirmwareConfig config : firmwareConfigList) {
				// Matching ignores case, so a path ending in "FW.bin" matches a config named
				// "fw.bin", and configs with no file name are skipped. The loop does not stop at a
				// match, so with duplicate names the last matching config supplies type and
				// version.
				if (config.getFileName() != null && config.getFileName().equalsIgnoreCase(fileName)) {
					firmware.setScaleType(config.getScaleType());
					firmware.setVersion(config.getFirmwareVersion());
				}
			}
		}
		DataWrapperBean<Firmware> wrapper = new DataWrapperBean<Firmware>(firmware);
		// Copied after the search, so the wrapper's tag always equals the record's scale type.
		wrapper.setScaleType(firmware.getScaleType());
		return wrapper;
	}
}
