package com.mt.mtstar.service.transaction;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MttlogRegistration;
import com.mt.mtstar.service.AbstractService;

@Component
public class MttlogRegistrationService extends AbstractService<MttlogRegistration> {
}
