package com.mt.mtstar.service.transaction;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MttlogRegistrationVat;
import com.mt.mtstar.service.AbstractService;

@Component
public class MttlogRegistrationVatService extends AbstractService<MttlogRegistrationVat> {
}
