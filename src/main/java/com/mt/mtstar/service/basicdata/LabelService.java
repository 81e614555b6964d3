/*
 * Spring component that gives Label entities the generic AbstractService operations and adds none.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Label;
import com.mt.mtstar.service.AbstractService;

@Component
public class LabelService extends AbstractService<Label> {
}
