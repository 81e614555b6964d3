/*
 * Spring component for ScaleKeyRemoteDataConfig rows; ScaleKeyConfigManager lists them through the
 * inherited AbstractService operations.
 */
package com.mt.mtstar.service.scalekey;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ScaleKeyRemoteDataConfig;
import com.mt.mtstar.service.AbstractService;

@Component
public class ScaleKeyRemoteDataConfigService extends AbstractService<ScaleKeyRemoteDataConfig> {
}
