/*
 * Spring component that gives PskPage entities the generic AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PskPage;
import com.mt.mtstar.service.AbstractService;

@Component
public class PskPageService extends AbstractService<PskPage> {
}
