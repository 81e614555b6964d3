/*
 * Spring component that gives FirmwareConfig entities the generic AbstractService operations and
 * adds none.
 */
package com.mt.mtstar.service.device;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.FirmwareConfig;
import com.mt.mtstar.service.AbstractService;

@Component
public class FirmwareConfigService extends AbstractService<FirmwareConfig> {
}
