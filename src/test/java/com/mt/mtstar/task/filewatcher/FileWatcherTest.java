/*
 * Checks that a FILE_CHANGE task gets a watcher in FileWatcherMap once TaskService has stored it
 * and TaskScheduler has scheduled it. The watcher runs the task when the source file changes,
 * stores the file's modification time as the task's source version, and is gone after a stop
 * header. The local case counts threads inside FileChangeNotifier.run. The FTP case serves a temp
 * folder through TestFtpServer and checks that no connection stays open. Each test gets a fresh
 * temp folder; tearDown removes the task and its execution rows only when schedule created one.
 */
package com.mt.mtstar.task.filewatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.TestFtpServer;
import com.mt.mtstar.task.filewatcher.local.FileChangeNotifier;
import com.mt.mtstar.task.scheduler.TaskScheduler;

/**
 * FILE_CHANGE tasks through the server's scheduler: the watcher it creates (one thread, or FTP polls that close their
 * connections) runs the task (one execution) when the source file changes, not otherwise, and is removed when the task
 * stops.
 */
class FileWatcherTest {

	private TaskScheduler taskScheduler;

	private File folder;

	/**
	 * Set by schedule; while it is null, tearDown skips the stop and the row deletes.
	 */
	private Task task;

	@BeforeEach
	void setUp() throws Exception {
		taskScheduler = TaskTestContext.bean("taskScheduler", TaskScheduler.class);
		folder = Files.createTempDirectory("mtstar-watch").toFile();
	}

	@AfterEach
	void tearDown() {
		if (task != null) {
			// Runs even when the test has already stopped the task, so a test that fails midway
			// still leaves no watcher behind.
			stop();
			// Execution rows go before the task row they refer to by task_id.
			TaskTestContext.jdbc().update("delete from t_task_exec where task_id = ?", task.getId());
			TaskTestContext.jdbc().update("delete from t_task where id = ?", task.getId());
		}
		FileUtils.deleteQuietly(folder);
	}

	/**
	 * Builds an enabled, scheduled FILE_CHANGE group task on the given URL type and path, with the
	 * FTP test login set for both URL types.
	 */
	private void schedule(String urlType, String path) {
		task = new Task();
		task.setTaskName("file watcher test");
		task.setTaskType(TaskTypeEnum.GROUP_TASK.value());
		task.setTriggerType(TaskTriggerTypeEnum.FILE_CHANGE.value());
		task.setIsSystem(OnOffEnum.OFF.value());
		task.setIsScheduled(OnOffEnum.ON.value());
		task.setIsEnabled(OnOffEnum.ON.value());
		task.setIsFinished(OnOffEnum.OFF.value());
		task.setExecCount(0);
		task.setSourceDatafileUrlType(urlType);
		task.setSourceDatafilePath(path);
		task.setRemoteLoginName(TestFtpServer.USER);
		task.setRemoteLoginPwd(TestFtpServer.PASSWORD);
		task.setCreator("test");
		task.setcDatetime(new Date());
		task.setmDatetime(task.getcDatetime());
		// create comes before schedule because the header and every later query use the id the
		// task holds after create.
		TaskTestContext.bean(TaskService.class).create(task);
		taskScheduler.schedule(new TaskHeader(task));
	}

	private void stop() {
		TaskHeader header = new TaskHeader();
		header.setId(task.getId());
		header.setTaskType(task.getTaskType());
		header.setTriggerType(task.getTriggerType());
		// The tests assert that FileWatcherMap no longer holds the task's watcher once this header
		// is scheduled.
		header.setAction(2);
		taskScheduler.schedule(header);
	}

	private int execCount() {
		return TaskTestContext.jdbc().queryForObject("select count(*) from t_task_exec where task_id = ?", Integer.class,
				task.getId());
	}

	private Date sourceVersion() {
		return TaskTestContext.jdbc().queryForObject("select source_datafile_version from t_task where id = ?", Date.class,
				task.getId());
	}

	/** the threads that take the changes of local files */
	private static long notifierThreads() {
		// Counts threads, not frames: a thread matches when any frame of its stack is
		// FileChangeNotifier.run.
		return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace).anyMatch(
				e -> FileChangeNotifier.class.getName().equals(e.getClassName()) && "run".equals(e.getMethodName()))).count();
	}

	@Test
	void localFileChangeRunsTheTaskOnce() throws Exception {
		File source = new File(folder, "plu.csv");
		FileUtils.writeStringToFile(source, "1;Apple", StandardCharsets.UTF_8);
		// Backdated by a minute so the later rewrite surely gives the file a newer modification
		// time.
		source.setLastModified(System.currentTimeMillis() - 60000L);
		// Counted before scheduling, so the check holds even with notifier threads that are
		// already running.
		long threads = notifierThreads();
		schedule("LOCAL_SERVER", source.getPath());
		assertNotNull(FileWatcherMap.getInstance().getFileWatcher(task.getId()));
		// Gives the new notifier thread time to start before the count.
		Thread.sleep(500L);
		assertEquals(threads + 1, notifierThreads());

		// another file of the folder is no change of the source
		FileUtils.writeStringToFile(new File(folder, "other.csv"), "x", StandardCharsets.UTF_8);
		// A run wrongly started by the other file would show as an execution row within these two
		// seconds.
		Thread.sleep(2000L);
		assertEquals(0, execCount());

		FileUtils.writeStringToFile(source, "1;Apple\n2;Pear", StandardCharsets.UTF_8);
		assertTrue(TaskTestContext.await(10000L, () -> execCount() > 0));
		// After the first execution appears, two more seconds show whether a second one follows.
		Thread.sleep(2000L);
		assertEquals(1, execCount());
		// The stored version is the file's modification time in milliseconds.
		assertEquals(source.lastModified(), sourceVersion().getTime());

		stop();
		assertNull(FileWatcherMap.getInstance().getFileWatcher(task.getId()));
		// Written after the stop, this change must add no execution, so the count stays at one.
		FileUtils.writeStringToFile(source, "3;Plum", StandardCharsets.UTF_8);
		Thread.sleep(2000L);
		assertEquals(1, execCount());
	}

	@Test
	void ftpFileChangeRunsTheTaskOnce() throws Exception {
		// The FTP root is the temp folder, so this file is served as /data/plu.csv.
		File source = new File(folder, "data/plu.csv");
		FileUtils.writeStringToFile(source, "1;Apple", StandardCharsets.UTF_8);
		// the FTP listing tells the time to the minute
		long minute = System.currentTimeMillis() / 60000L * 60000L;
		// Truncation example: 12:34:56.789 gives 12:34:00.000, and the first version is ten
		// minutes before that, 12:24:00.000, a value the listing can report exactly.
		source.setLastModified(minute - 600000L);
		TestFtpServer ftp = new TestFtpServer(folder);
		try {
			schedule("REMOTE", "ftp://127.0.0.1:" + ftp.getPort() + "/data/plu.csv");
			FileWatcher watcher = FileWatcherMap.getInstance().getFileWatcher(task.getId());
			// The first poll only records the current version and runs nothing.
			assertTrue(TaskTestContext.await(10000L, () -> watcher.getFileVersion() != null));
			assertEquals(minute - 600000L, watcher.getFileVersion().getTime());

			FileUtils.writeStringToFile(source, "1;Apple\n2;Pear", StandardCharsets.UTF_8);
			// The new time is ten minutes later, whole minutes again, so the next poll sees a
			// changed version.
			source.setLastModified(minute);
			// polled every 10 s
			assertTrue(TaskTestContext.await(25000L, () -> execCount() > 0));
			assertEquals(minute, sourceVersion().getTime());
			// Longer than one poll interval, so a second run on the same version would show.
			Thread.sleep(11000L);
			assertEquals(1, execCount());
			// each poll closes its connection
			assertTrue(TaskTestContext.await(5000L, () -> ftp.getConnectionCount() == 0));

			stop();
			assertNull(FileWatcherMap.getInstance().getFileWatcher(task.getId()));
		} finally {
			// Stopped in finally so the port and server threads are released even when an
			// assertion fails.
			ftp.stop();
		}
	}
}
