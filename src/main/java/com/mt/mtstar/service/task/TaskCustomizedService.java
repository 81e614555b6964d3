/*
 * Spring component for TaskCustomized rows, adding nothing to the inherited AbstractService
 * operations.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskCustomized;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskCustomizedService extends AbstractService<TaskCustomized> {
}
