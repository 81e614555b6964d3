/*
 * Spring component that gives PskKeyboardType entities the generic AbstractService operations and
 * adds none.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PskKeyboardType;
import com.mt.mtstar.service.AbstractService;

@Component
public class PskKeyboardTypeService extends AbstractService<PskKeyboardType> {
}
