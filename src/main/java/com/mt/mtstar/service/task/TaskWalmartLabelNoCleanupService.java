package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskWalmartLabelNoCleanup;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskWalmartLabelNoCleanupService extends AbstractService<TaskWalmartLabelNoCleanup> {
}
