package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskWalmartEtCleanup;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskWalmartEtCleanupService extends AbstractService<TaskWalmartEtCleanup> {
}
