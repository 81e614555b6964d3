/*
 * Spring component exposing the inherited AbstractService operations for StoreInfo rows, with
 * nothing added.
 */
package com.mt.mtstar.service.device;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.StoreInfo;
import com.mt.mtstar.service.AbstractService;

@Component
public class StoreInfoService extends AbstractService<StoreInfo> {
}
