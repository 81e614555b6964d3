package com.mt.mtstar.service.upgrade;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Evaluation;
import com.mt.mtstar.service.AbstractService;

@Component
public class EvaluationService extends AbstractService<Evaluation> {
}
