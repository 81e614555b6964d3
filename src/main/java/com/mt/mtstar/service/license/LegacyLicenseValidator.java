package com.mt.mtstar.service.license;

import com.mt.mtstar.domain.entity.LicFeature;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validation of legacy licences (LID and PID, kept in SM.LID).
 * The maker's licence algorithm is not available and no key may be made: this validator generates no PID and
 * refuses every LID, so the licence check stays in force and no feature is ever registered through it.
 */
public class LegacyLicenseValidator {

	private final static Logger logger = LoggerFactory.getLogger(LegacyLicenseValidator.class);

	private LegacyLicenseValidator() {
	}

	/**
	 * @return the PID of this machine: none (null), as the algorithm is not available
	 */
	public static String generatePid(String machineId, String orgCode, short type) {
		return null;
	}

	/**
	 * @return the features the LID registers (pidOut and newLicenseOut are filled only for a valid LID): always none
	 */
	public static List<LicFeature> validate_tempFunction(String lid, String[] oldLid, List<LicFeature> features,
			StringBuilder pidOut, StringBuilder newLicenseOut) {
		logger.warn("Legacy licence refused.");
		return Collections.emptyList();
	}
}
