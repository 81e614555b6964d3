package com.mt.mtstar.service.upgrade;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.UpgradeAgent;
import com.mt.mtstar.service.AbstractService;

@Component
public class UpgradeAgentService extends AbstractService<UpgradeAgent> {
}
