/*
 * Spring component with only the inherited AbstractService operations for this export task entity.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskCarrefourExport;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskCarrefourExportService extends AbstractService<TaskCarrefourExport> {
}
