/*
 * Drives the running server from TaskTestContext through its JMS queues, a WebPeer on the web
 * side, the taskScheduler bean and the Quartz scheduler firstLevelUserTaskScheduler. Tasks and
 * logs are seeded with plain SQL, and templates, result files and files to delete live under
 * HOME/jobs. The server handles messages on its own threads, so each result is awaited with a
 * timeout. Tests that schedule system tasks or change their cron remove the jobs again with action
 * 2 and restore the cron.
 */
package com.mt.mtstar.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.domain.business.StopScheduledTaskSet;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.TaskResultOutputter;
import com.mt.mtstar.task.jms.TaskCallByShellMessageListener;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * The server's own jobs through its contexts and its JMS listeners: start, run a group task now (with its result file;
 * also of a transmission logged without operator or content type), run tasks from a shell, system config updated, get IP.
 */
public class TaskServerJobsTest {

	private static JdbcTemplate jdbc;
	private static JmsTemplate jms;
	private static File dir;

	@BeforeAll
	public static void setUp() throws Exception {
		jdbc = TaskTestContext.jdbc();
		jms = TaskTestContext.bean("jmsTemplate", JmsTemplate.class);
		// Templates, result files and the files to delete all go here.
		dir = new File(TaskTestContext.HOME, "jobs");
		dir.mkdirs();
	}

	/** a stopped group task that deletes a file and writes its result file from a template */
	private static String insertFileDeleteTask(int taskNo, File victim) throws Exception {
		// Random ids for the task and its single FILE_DELETE subtask, which sub_tasks below links
		// by id and index 0.
		String taskId = UUID.randomUUID().toString();
		String subId = UUID.randomUUID().toString();
		File template = new File(dir, taskId + ".tpl");
		// Placeholders for the task's name and result and for the type and result of subtask 0.
		FileUtils.writeStringToFile(template, "${TASK_NAME}: ${TASK_RESULT} / ${SUBTASK_TYPE_0} ${SUBTASK_RESULT_0}", "UTF-8");
		jdbc.update("INSERT INTO t_task(id, task_no, task_name, task_type, trigger_type, exec_mode, is_system, is_scheduled, is_enabled,"
				+ " delete_flag, is_finished, exec_count, task_source, m_datetime, c_datetime, creator, result_handle_type,"
				+ " result_template_path, result_saved_path, sub_tasks) VALUES (?, ?, 'Delete a file', 'GROUP_TASK', 3, 2, 0, 1, 1,"
				+ " 0, 0, 0, 1, now(), now(), 'admin', 1, ?, ?, ?)", taskId, taskNo, template.getPath(),
				new File(dir, taskId + ".txt").getPath(), "[{\"id\":\"" + subId + "\",\"taskType\":\"FILE_DELETE\",\"subTaskIndex\":0}]");
		// The subtask deletes the given file on the local server.
		jdbc.update("INSERT INTO t_task_file_delete(id, task_id, dest_datafile_path, dest_datafile_url_type) VALUES (?, ?, ?, 'LOCAL_SERVER')",
				subId, taskId, victim.getPath());
		return taskId;
	}

	/**
	 * The shell test uses this count to see whether a call ran the task.
	 */
	private static int execCount(String taskId) {
		return jdbc.queryForObject("SELECT count(*) FROM t_task_exec WHERE task_id = ?", Integer.class, taskId);
	}

	@Test
	public void startSchedulesTheSystemTasks() throws Exception {
		String[] systemTasks = { "SCALE_STATUS_CHECK", "SCALE_USE_CHECK", "SCALEKEY_STATUS_CHECK", "CLEAN", "BACKUP", "CHECK_UPGRADE" };
		Scheduler scheduler = TaskTestContext.bean("firstLevelUserTaskScheduler", Scheduler.class);
		// other tests may have scheduled some of them (run now adds the job)
		for (String id : systemTasks) {
			// Removing each job first, as the assertion confirms, leaves start as the only thing
			// that can add it.
			TaskTestContext.schedule(id, 2);
			assertFalse(scheduler.checkExists(new JobKey(id, "task")), id);
		}
		assertTrue(TaskTestContext.bean("taskServer", TaskServer.class).start());
		for (String id : systemTasks) {
			assertTrue(scheduler.checkExists(new JobKey(id, "task")), id);
			TaskTestContext.schedule(id, 2);
		}
	}

	@Test
	public void runNowRunsTheGroupTaskAndWritesItsResult() throws Exception {
		File victim = new File(dir, "victim.txt");
		FileUtils.writeStringToFile(victim, "x", "UTF-8");
		// The task number is offset by the current time, so repeated runs on one database rarely
		// reuse a number.
		String taskId = insertFileDeleteTask(9001 + (int) (System.currentTimeMillis() % 100000L), victim);
		try (WebPeer web = new WebPeer("TaskExecUpdated")) {
			// Sends RUN_NOW for this one task, as the web side would.
			web.send("TaskOperated", "{\"operation\":\"RUN_NOW\",\"taskList\":[{\"Id\":\"" + taskId
					+ "\",\"taskType\":\"GROUP_TASK\",\"creator\":\"admin\"}]}");

			File result = new File(dir, taskId + ".txt");
			// The result file is written once the group task ends, so its existence marks the end
			// of the run.
			assertTrue(TaskTestContext.await(30000L, () -> result.exists()));
			assertFalse(victim.exists());
			// The filled template gives the task name, its result, and the subtask type and
			// result.
			assertEquals("Delete a file: Successful / File delete Successful", FileUtils.readFileToString(result, "UTF-8").trim());
			assertEquals(Integer.valueOf(4), jdbc.queryForObject("SELECT status FROM t_task_exec WHERE task_id = ?", Integer.class, taskId));
			// The run also publishes a TaskExecBean on TaskExecUpdated.
			Serializable m = web.receive(5000L);
			assertNotNull(m);
			assertTrue(m instanceof TaskExecBean);
		}
	}

	@Test
	public void theResultFileTellsATransmissionWithoutOperatorOrContentType() throws Exception {
		String logId = UUID.randomUUID().toString();
		String transLogId = UUID.randomUUID().toString();
		// A group log with one detail row as subtask 0, pointing at a transmission log whose
		// operator and content type are never set.
		jdbc.update("INSERT INTO t_group_task_log(id, task_no, task_name, result, retry_count) VALUES (?, 9004, 'Send', 1, 0)", logId);
		jdbc.update("INSERT INTO t_task_trans_log(id, folder_no, trans_type, is_by_dept, is_by_category, is_clear, result)"
				+ " VALUES (?, 1, 1, 0, 0, 0, 1)", transLogId);
		jdbc.update("INSERT INTO t_group_task_log_detail(id, group_task_log_id, task_trans_log_id, is_op_log, is_subtask_start,"
				+ " log_datetime, subtask_type, result) VALUES (?, ?, ?, 0, 0, now(), 1, 1)", UUID.randomUUID().toString(), logId, transLogId);
		File template = new File(dir, logId + ".tpl");
		FileUtils.writeStringToFile(template, "${TASK_NAME}: [${TASK_TRANS_OPERATOR_0}] [${TASK_TRANS_CONTENT_TYPE_0}]", "UTF-8");
		// The task is built only in memory, holding just the result handling fields the outputter
		// needs here.
		Task task = new Task();
		task.setResultHandleType(1);
		task.setResultTemplatePath(template.getPath());
		task.setResultSavedPath(new File(dir, logId + ".txt").getPath());

		TaskTestContext.bean(TaskResultOutputter.class).outputTaskResult(task, logId);
		// Cleanup runs before the assertion, so a mismatch still leaves no seeded rows.
		jdbc.update("DELETE FROM t_group_task_log_detail WHERE group_task_log_id = ?", logId);
		jdbc.update("DELETE FROM t_task_trans_log WHERE id = ?", transLogId);
		jdbc.update("DELETE FROM t_group_task_log WHERE id = ?", logId);
		assertEquals("Send: [] []", FileUtils.readFileToString(new File(task.getResultSavedPath()), "UTF-8").trim());
	}

	@Test
	public void shellRunsOnlyWithTheRunPage() throws Exception {
		int taskNo = 9002 + (int) (System.currentTimeMillis() % 100000L);
		String taskId = insertFileDeleteTask(taskNo, new File(dir, "absent.txt"));
		String roleId = UUID.randomUUID().toString();
		String login = "shell-" + roleId;
		// A role without access to all pages and a user in it; the user reuses the role id.
		jdbc.update("INSERT INTO t_role(id, access_all_b, role_name) VALUES (?, 0, 'shell')", roleId);
		jdbc.update("INSERT INTO t_user(id, login_name, role_b_id) VALUES (?, ?, ?)", roleId, login, roleId);
		String call = "{\"loginName\":\"" + login + "\",\"taskNo\":" + taskNo + "}";

		// Catches the listener's log lines. ListAppender appends while holding its own lock, so
		// the list is read under that same lock.
		Logger logger = (Logger) LoggerFactory.getLogger(TaskCallByShellMessageListener.class);
		ListAppender<ILoggingEvent> log = new ListAppender<ILoggingEvent>();
		log.start();
		logger.addAppender(log);
		try {
			jms.convertAndSend(new ActiveMQQueue("mtstar.task.TaskCallByShell"), call);
			assertTrue(TaskTestContext.await(20000L, () -> {
				synchronized (log) {
					return log.list.stream().anyMatch(e -> "No permission to run tasks.".equals(e.getFormattedMessage()));
				}
			}));
		} finally {
			logger.detachAppender(log);
		}
		// The refused call created no execution.
		assertEquals(0, execCount(taskId));

		// Grants page P7000F50 to the role, and ON CONFLICT DO NOTHING lets the page row already
		// exist. The same call then runs the task once.
		jdbc.update("INSERT INTO t_page(id, page_name) VALUES ('P7000F50', 'run now') ON CONFLICT DO NOTHING");
		jdbc.update("INSERT INTO t_role_page(role_id, pages_id) VALUES (?, 'P7000F50')", roleId);
		jms.convertAndSend(new ActiveMQQueue("mtstar.task.TaskCallByShell"), call);
		assertTrue(TaskTestContext.await(20000L, () -> execCount(taskId) == 1));
	}

	@Test
	public void aStoppedTasksRetryIsNotScheduled() throws Exception {
		String taskId = insertFileDeleteTask(9003 + (int) (System.currentTimeMillis() % 100000L), new File(dir, "absent.txt"));
		Task task = TaskTestContext.bean(TaskService.class).find(taskId);
		TaskExec exec = new TaskExec();
		exec.setTask(task);
		exec.setTaskVersion(task.getmDatetime());
		exec.setStatus(TaskStatusEnum.RETRY.value());
		// An hour ahead, so the retry job does not fire during the test.
		exec.setNextRetryTime(new Date(System.currentTimeMillis() + 3600000L));
		exec.setRetryCount(0);
		exec.setTotalRetryCount(0);
		TaskTestContext.bean(TaskExecService.class).create(exec);
		TaskScheduler taskScheduler = TaskTestContext.bean("taskScheduler", TaskScheduler.class);
		Scheduler scheduler = TaskTestContext.bean("firstLevelUserTaskScheduler", Scheduler.class);
		// A retry is a job keyed by the execution id in the group exec.
		JobKey retry = new JobKey(exec.getId(), "exec");

		// While the task is in the stop set its retry gets no job. Once removed from the set, the
		// same header schedules it.
		StopScheduledTaskSet.stopTask(taskId);
		taskScheduler.schedule(new TaskHeader(exec, false, false));
		assertFalse(scheduler.checkExists(retry));

		StopScheduledTaskSet.removeTask(taskId);
		taskScheduler.schedule(new TaskHeader(exec, false, false));
		assertTrue(scheduler.checkExists(retry));
		scheduler.deleteJob(retry);
	}

	@Test
	public void systemConfigUpdatedReschedulesTheMonitor() throws Exception {
		SystemConfig interval = new SystemConfig();
		interval.setId("_SCALE_MONITOR_INTERVAL");
		interval.setConfigValue("120");
		ArrayList<SystemConfig> configs = new ArrayList<SystemConfig>();
		configs.add(interval);
		jms.convertAndSend(new ActiveMQQueue("mtstar.task.SystemConfigUpdated"), (Serializable) configs);
		// The settings update first. The monitor task's cron is then rewritten from the interval,
		// with 120 giving every 2 minutes.
		assertTrue(TaskTestContext.await(10000L, () -> SystemConfigSettings.getInstance().getScaleMonitorInterval() == 120));
		assertTrue(TaskTestContext.await(10000L, () -> "0 0/2 * * * ?".equals(
				jdbc.queryForObject("SELECT cron_expression FROM t_task WHERE id = 'SCALE_STATUS_CHECK'", String.class))));
		// Unschedules the monitor and restores its one-minute cron.
		TaskTestContext.schedule("SCALE_STATUS_CHECK", 2);
		jdbc.update("UPDATE t_task SET cron_expression = '0 0/1 * * * ?' WHERE id = 'SCALE_STATUS_CHECK'");
	}

	@Test
	public void getIpPublishesTheAddress() throws Exception {
		try (WebPeer web = new WebPeer("IpResult")) {
			// An empty GetIP request. The reply on IpResult is four dot-separated numbers.
			web.send("GetIP", "");
			String m = (String) web.receive(10000L);
			assertNotNull(m);
			assertTrue(m.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
		}
	}
}
