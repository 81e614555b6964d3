/*
 * Spring component giving TaskFileDelete entities the inherited AbstractService operations, adding
 * none.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskFileDelete;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskFileDeleteService extends AbstractService<TaskFileDelete> {
}
