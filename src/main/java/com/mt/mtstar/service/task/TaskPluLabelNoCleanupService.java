/*
 * Spring component for TaskPluLabelNoCleanup rows, adding nothing to the inherited AbstractService
 * operations.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskPluLabelNoCleanup;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskPluLabelNoCleanupService extends AbstractService<TaskPluLabelNoCleanup> {
}
