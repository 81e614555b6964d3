/*
 * Each test gets a new task whose modification time, VERSION, acts as its version, and AfterEach
 * removes its executions with SQL before the task. Updates given STALE must change zero rows and
 * leave the stored task as it was, while the same calls with VERSION change one. Executions follow
 * the same rule through updateWithVersion, and canRunAtOnce is checked with and without an
 * unfinished execution.
 */
package com.mt.mtstar.service.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.task.TaskTestContext;

/**
 * The optimistic updates: a task or execution read before somebody else changed it is not written.
 */
class TaskVersionTest {

	/**
	 * Earlier than VERSION and never stored, so any version check against it fails.
	 */
	private final static Date STALE = new Date(1000000000000L);

	private final static Date VERSION = new Date(1100000000000L);

	private TaskService taskService;

	private TaskExecService taskExecService;

	private Task task;

	@BeforeEach
	void createTask() {
		taskService = TaskTestContext.bean(TaskService.class);
		taskExecService = TaskTestContext.bean(TaskExecService.class);
		task = new Task();
		task.setTaskType("TEST_VERSION");
		task.setExecCount(0);
		task.setmDatetime(VERSION);
		taskService.create(task);
	}

	@AfterEach
	void deleteTask() {
		TaskTestContext.jdbc().update("delete from t_task_exec where task_id = ?", task.getId());
		taskService.delete(Collections.singletonList(task.getId()));
	}

	@Test
	void staleTaskVersionUpdatesNothing() {
		Date next = new Date();
		assertEquals(0, taskService.update(task.getId(), STALE, next));
		assertEquals(0, taskService.updateIsFinished(task.getId(), STALE));
		Task read = taskService.find(task.getId());
		assertNull(read.getNextExecTime());
		assertNull(read.getIsFinished());

		// With the matching version both calls change one row, and updateIsFinished sets
		// isFinished to ON.
		assertEquals(1, taskService.update(task.getId(), VERSION, next));
		assertEquals(1, taskService.updateIsFinished(task.getId(), VERSION));
		read = taskService.find(task.getId());
		assertEquals(next.getTime(), read.getNextExecTime().getTime());
		assertEquals(OnOffEnum.ON.value(), read.getIsFinished());
	}

	@Test
	void staleExecVersionUpdatesNothing() {
		TaskExec exec = newExec();
		taskExecService.create(exec);
		// Creating an execution raises the exec count both on the task object and in its stored
		// row.
		assertEquals(Integer.valueOf(1), task.getExecCount());
		assertEquals(Integer.valueOf(1), taskService.find(task.getId()).getExecCount());

		// This copy is read before exec is written. After that write it still carries the old
		// version, so its own write matches no row and IN_PROGRESS stays.
		TaskExec stale = taskExecService.find(exec.getId());
		exec.setStatus(TaskStatusEnum.IN_PROGRESS.value());
		assertEquals(1, taskExecService.updateWithVersion(exec, new Date()));

		stale.setStatus(TaskStatusEnum.FINISHED.value());
		assertEquals(0, taskExecService.updateWithVersion(stale, new Date()));
		assertEquals(TaskStatusEnum.IN_PROGRESS.value(), taskExecService.find(exec.getId()).getStatus());
	}

	@Test
	void runAtOnceOnlyWithoutUnfinishedExecution() {
		assertEquals(true, taskService.canRunAtOnce(task.getId()));
		TaskExec exec = newExec();
		// A RETRY execution counts as unfinished and blocks running at once.
		exec.setStatus(TaskStatusEnum.RETRY.value());
		taskExecService.create(exec);
		assertEquals(false, taskService.canRunAtOnce(task.getId()));
	}

	private TaskExec newExec() {
		TaskExec exec = new TaskExec();
		exec.setTask(task);
		// The execution records the task version it was made from.
		exec.setTaskVersion(task.getmDatetime());
		exec.setStatus(TaskStatusEnum.READY.value());
		exec.setmDatetime(new Date(1200000000000L));
		return exec;
	}
}
