package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskTraceCleanup;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskTraceCleanupService extends AbstractService<TaskTraceCleanup> {
}
