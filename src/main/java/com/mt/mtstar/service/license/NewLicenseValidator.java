package com.mt.mtstar.service.license;

import com.mt.mtstar.domain.entity.LicFeature;
import com.mt.mtstar.domain.entity.LicInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validation of new-style licence keys (feature id -> key, bound to the machine id and UCID of LicInfo).
 * The maker's licence algorithm is not available and no key may be made: this validator refuses every key, so the
 * licence check stays in force and no feature is ever registered through it.
 */
public class NewLicenseValidator {

	private final static Logger logger = LoggerFactory.getLogger(NewLicenseValidator.class);

	private NewLicenseValidator() {
	}

	/**
	 * @return the features the keys register: always none
	 */
	public static List<LicFeature> validate(Map<String, String> keys, LicInfo licInfo) {
		logger.warn(new StringBuilder("Licence keys refused for features ").append(keys.keySet()).toString());
		return Collections.emptyList();
	}
}
