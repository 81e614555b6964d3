package com.mt.mtstar.service.transaction;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.MttlogPayment;
import com.mt.mtstar.service.AbstractService;

@Component
public class MttlogPaymentService extends AbstractService<MttlogPayment> {
}
