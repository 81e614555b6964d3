/*
 * Spring component that gives ScaleType entities the inherited AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.device;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ScaleType;
import com.mt.mtstar.service.AbstractService;

@Component
public class ScaleTypeService extends AbstractService<ScaleType> {
}
