/*
 * Spring component that gives PskKey entities the generic AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PskKey;
import com.mt.mtstar.service.AbstractService;

@Component
public class PskKeyService extends AbstractService<PskKey> {
}
