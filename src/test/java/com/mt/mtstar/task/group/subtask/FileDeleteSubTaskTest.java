/*
 * Runs a FILE_DELETE group task with one sub task against a throwaway FTP server and checks the
 * run's result code and detail. Each test first lays out files under the server's root folder. It
 * then calls delete, which builds an ftp URL from the server's port and the given path, and
 * inspects the run and the file system afterwards. Setup and teardown create and remove the server
 * and its folder around every test.
 */
package com.mt.mtstar.task.group.subtask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.TestFtpServer;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * FILE_DELETE over FTP as a group task: an existing file is deleted (and the connection closed), a missing one is a
 * success with FILE_NOT_EXIST.
 */
class FileDeleteSubTaskTest {

	private File root;

	private TestFtpServer ftp;

	private GroupTaskRun run;

	/**
	 * A fresh temp root and server for each test keep one test's files out of the next.
	 */
	@BeforeEach
	void startFtp() throws Exception {
		root = Files.createTempDirectory("mtstar-ftp").toFile();
		ftp = new TestFtpServer(root);
	}

	@AfterEach
	void stopFtp() {
		// run stays null if a test fails before delete is called. Otherwise the run's record is
		// removed before the server stops and the folder is deleted.
		if (run != null) {
			run.delete();
		}
		ftp.stop();
		FileUtils.deleteQuietly(root);
	}

	private GroupTaskRun delete(String path) throws Exception {
		run = new GroupTaskRun("FILE_DELETE").subTask(0, "t_task_file_delete", GroupTaskRun.columns("dest_datafile_path",
				"ftp://127.0.0.1:" + ftp.getPort() + path, "dest_datafile_url_type", "REMOTE", "remote_login_name", TestFtpServer.USER,
				"remote_login_pwd", TestFtpServer.PASSWORD, "remote_trans_mode", 0));
		return run.run();
	}

	@Test
	void anExistingFileIsDeleted() throws Exception {
		File file = new File(root, "data/plu.csv");
		FileUtils.writeStringToFile(file, "1;Apple", StandardCharsets.UTF_8);

		delete("/data/plu.csv");
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		assertNull(run.getResultDetail());
		assertFalse(file.exists());
		// the sub task closes its connection
		assertTrue(TaskTestContext.await(5000L, () -> ftp.getConnectionCount() == 0));
	}

	@Test
	void aMissingFileIsReportedAsNotExisting() throws Exception {
		// Only the folder is created, so the file itself is the only thing absent.
		new File(root, "data").mkdirs();

		delete("/data/none.csv");
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		assertEquals(TaskResultDetailEnum.FILE_NOT_EXIST.value(), run.getResultDetail());
	}
}
