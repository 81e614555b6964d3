/*
 * Spring component for TaskExport rows; each operation comes unchanged from AbstractService.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskExport;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskExportService extends AbstractService<TaskExport> {
}
