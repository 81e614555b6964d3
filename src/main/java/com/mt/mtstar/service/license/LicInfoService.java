package com.mt.mtstar.service.license;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import com.mt.mtstar.common.util.MachineIdUtils;
import com.mt.mtstar.domain.entity.LicInfo;
import com.mt.mtstar.service.AbstractService;

@Component
public class LicInfoService extends AbstractService<LicInfo> {

	private final static Logger logger = LoggerFactory.getLogger(LicInfoService.class);

	/**
	 * Re-reads the machine id into the local licence info ("localhost").
	 * 
	 * @return the licence info, null when it or the machine id is not found
	 */
	public LicInfo refresh() {
		try {
			LicInfo licInfo = find("localhost");
			String machineId = MachineIdUtils.getId(null);
			if (licInfo == null || StringUtils.isEmpty(machineId)) {
				return null;
			}
			licInfo.setMachineId(machineId);
			return licInfo;
		} catch (Exception e) {
			logger.error("Exception while reading the machine id.", e);
			return null;
		}
	}
}
