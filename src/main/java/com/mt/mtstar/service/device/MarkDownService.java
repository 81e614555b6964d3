/*
 * Spring component that gives MarkDown entities the generic AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.device;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MarkDown;
import com.mt.mtstar.service.AbstractService;

@Component
public class MarkDownService extends AbstractService<MarkDown> {
}
