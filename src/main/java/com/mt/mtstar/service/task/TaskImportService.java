/*
 * Spring component for TaskImport rows, exposing only what AbstractService already provides.
 */
package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskImportService extends AbstractService<TaskImport> {
}
