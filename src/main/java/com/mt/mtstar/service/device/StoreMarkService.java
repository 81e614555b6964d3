/*
 * Spring component for StoreMark rows; every operation comes unchanged from AbstractService.
 */
package com.mt.mtstar.service.device;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.StoreMark;
import com.mt.mtstar.service.AbstractService;

@Component
public class StoreMarkService extends AbstractService<StoreMark> {
}
