/*
 * Spring component for LicFeature rows; all of its operations are inherited from AbstractService.
 */
package com.mt.mtstar.service.license;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.LicFeature;
import com.mt.mtstar.service.AbstractService;

@Component
public class LicFeatureService extends AbstractService<LicFeature> {
}
