/*
 * Spring component for TaskReport rows, with only the inherited AbstractService operations.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskReport;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskReportService extends AbstractService<TaskReport> {
}
