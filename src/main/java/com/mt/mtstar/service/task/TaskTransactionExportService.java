package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskTransactionExport;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskTransactionExportService extends AbstractService<TaskTransactionExport> {
}
