package com.mt.mtstar.domain.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.ScheduleEndTypeEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;

class TaskHeaderTest {

	private static Task periodicTask() {
		Task t = new Task();
		t.setId("task-1");
		t.setTaskType(TaskTypeEnum.GROUP_TASK.value());
		t.setTriggerType(TaskTriggerTypeEnum.FILE_CHANGE.value());
		t.setExecMode(TaskExecModeEnum.REPEATED.value());
		t.setCreator("user-1");
		t.setmDatetime(new Date(1000L));
		t.setScheduleStartDate(new Date(2000L));
		t.setCronExpression("0 0 2 * * ?");
		t.setRepeatInterval(30);
		t.setScheduleEndType(ScheduleEndTypeEnum.BY_COUNT.value());
		t.setScheduleEndCount(5);
		t.setSourceDatafilePath("/data/in/*.csv");
		t.setSourceDatafileUrlType("LOCAL_SERVER");
		return t;
	}

	@Test
	void headerOfATaskCarriesItsScheduleAndVersionButNotItsCreator() throws Exception {
		TaskHeader h = new TaskHeader(periodicTask());

		assertEquals("task-1", h.getId());
		assertEquals(TaskTriggerTypeEnum.FILE_CHANGE.value(), h.getTriggerType());
		assertEquals(new Date(1000L), h.getTaskVersion());
		assertEquals("0 0 2 * * ?", h.getCronExpression());
		assertEquals(Integer.valueOf(30), h.getRepeatInterval());
		assertEquals(Integer.valueOf(5), h.getScheduleEndCount());
		assertEquals(0, h.getExecCount());
		assertEquals("/data/in/*.csv", h.getSourceDatafilePath());
		assertEquals(0, h.getAction());
		assertFalse(h.getIsTaskExec());
		assertNull(h.getCreator());

		// it travels in ObjectMessages and Quartz job maps
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(h);
		TaskHeader read = (TaskHeader) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("0 0 2 * * ?", read.getCronExpression());
	}

	@Test
	void headerOfAnExecutionNamesTheExecutionAndWhenToRunIt() {
		TaskExec exec = new TaskExec();
		exec.setId("exec-1");
		exec.setTask(periodicTask());
		exec.setTaskVersion(new Date(1000L));
		exec.setNextRetryTime(new Date(3000L));

		TaskHeader retry = new TaskHeader(exec, false, false);
		assertEquals("exec-1", retry.getId());
		assertTrue(retry.getIsTaskExec());
		assertFalse(retry.getIsResume());
		assertFalse(retry.getIsReady());
		assertEquals(new Date(3000L), retry.getNextRetryTime());
		assertEquals(new Date(1000L), retry.getTaskVersion());
		assertEquals(TaskTypeEnum.GROUP_TASK.value(), retry.getTaskType());

		TaskHeader resumed = new TaskHeader(exec, true, true);
		assertTrue(resumed.getIsResume());
		assertTrue(resumed.getIsReady());
	}

	@Test
	void headerOfAnAnnouncedTaskKeepsWhoAskedForIt() {
		TaskHeader h = new TaskHeader(new TaskBean(periodicTask()));
		assertEquals("task-1", h.getId());
		assertEquals("user-1", h.getCreator());
		assertEquals(TaskTriggerTypeEnum.FILE_CHANGE.value(), h.getTriggerType());
		assertFalse(h.getIsTaskExec());
	}
}
