/*
 * Spring component that gives Market entities the generic AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.device;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Market;
import com.mt.mtstar.service.AbstractService;

@Component
public class MarketService extends AbstractService<Market> {
}
