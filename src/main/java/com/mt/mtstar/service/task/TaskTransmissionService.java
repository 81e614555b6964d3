package com.mt.mtstar.service.task;

import java.util.UUID;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskTransmissionService extends AbstractService<TaskTransmission> {

	/**
	 * Saves a new task with its transmission sub-task.
	 * 
	 * @return the bean to schedule the task with
	 */
	public TaskBean create(Task task, TaskTransmission transmission) {
		if (task.getId() == null) {
			task.setId(UUID.randomUUID().toString());
		}
		getSession().save(task);
		if (transmission.getTask() == null) {
			transmission.setTask(task);
		}
		create(transmission);
		return new TaskBean(task);
	}
}
