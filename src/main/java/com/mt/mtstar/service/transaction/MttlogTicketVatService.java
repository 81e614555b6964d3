package com.mt.mtstar.service.transaction;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MttlogTicketVat;
import com.mt.mtstar.service.AbstractService;

@Component
public class MttlogTicketVatService extends AbstractService<MttlogTicketVat> {
}
