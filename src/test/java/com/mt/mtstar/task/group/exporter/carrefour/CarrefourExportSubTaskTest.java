/*
 * Runs the CARREFOUR_REPORT_EXPORT group task with a single sub task row in
 * t_task_carrefour_export and checks the report file it delivers. The shared export helper builds
 * the destination columns and adds the export type. It keeps the finished run in a field, and
 * tearDown deletes that run along with the seeded change log rows and the temporary folder. One
 * test copies to a local folder, one uploads to an in-process FTP server rooted in that folder,
 * and one checks that unreachable destinations end FAILED.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.task.TestFtpServer;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * CARREFOUR_REPORT_EXPORT as a group task: the report CSV (header row, one row per record) named
 * &lt;yyyyMMddHHmmss&gt;-&lt;report&gt;.&lt;store no %03d&gt;, copied to a folder or uploaded by FTP.
 */
class CarrefourExportSubTaskTest {

	/**
	 * PLU number of the seeded change log row; tearDown removes change log rows by this number.
	 */
	private final static int PLU_NO = 94101;

	private File folder;

	/**
	 * Last run started by export; tearDown deletes only this one, so a test that runs twice must
	 * delete its first run itself.
	 */
	private GroupTaskRun run;

	@BeforeEach
	void setUp() throws Exception {
		// A fresh temporary folder per test serves both as the local destination and as the FTP
		// server root.
		folder = Files.createTempDirectory("mtstar-carrefour").toFile();
	}

	@AfterEach
	void tearDown() {
		if (run != null) {
			run.delete();
		}
		TaskTestContext.jdbc().update("delete from t_plu_change_log where plu_no = ?", PLU_NO);
		FileUtils.deleteQuietly(folder);
	}

	/**
	 * The destination is name, value pairs of t_task_carrefour_export columns; as the assertions
	 * show, export_type 1 gives the PPC report and 4 the STORE report.
	 */
	private void export(int exportType, Object... destination) throws Exception {
		Map<String, Object> columns = GroupTaskRun.columns(destination);
		columns.put("export_type", exportType);
		run = new GroupTaskRun("CARREFOUR_REPORT_EXPORT").subTask(0, "t_task_carrefour_export", columns).run();
	}

	@Test
	void priceChangesAreCopiedToTheFolder() throws Exception {
		// One price change for store 1 and department 3, from 1.2 to 1.5; the random id keeps
		// repeated inserts from clashing.
		TaskTestContext.jdbc().update("insert into t_plu_change_log (id, change_type, change_datetime, store_no, dept_no, group_no,"
				+ " plu_no, name_text_now, unit_price_before, unit_price_now) values (?, 1, ?, 1, 3, 7, ?, 'Apple', 1.2, 1.5)",
				UUID.randomUUID().toString(), Timestamp.valueOf("2026-03-04 05:06:07"), PLU_NO);
		export(1, "dest_datafile_path", folder.getPath(), "dest_datafile_url_type", "LOCAL_SERVER");

		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// Fourteen timestamp digits, the report name, then store 1 formatted with %03d as 001.
		assertTrue(files[0].getName().matches("\\d{14}-PPC\\.001"), files[0].getName());
		List<String> lines = FileUtils.readLines(files[0], StandardCharsets.UTF_8);
		// Below this header, the seeded timestamp is split into change_date as yyyyMMdd and
		// change_time as HHmmss.
		assertEquals("store_code,change_date,change_time,scale_group,plu_code,Item_Name,original_price,new_price", lines.get(0));
		// the scale group is the department (the seeded classification CLASSIFY_IN_DEPT)
		assertTrue(lines.contains("1,20260304,050607,3," + PLU_NO + ",Apple,1.2,1.5"), lines.toString());
	}

	@Test
	void theStoreIsUploadedByFtp() throws Exception {
		TestFtpServer ftp = new TestFtpServer(folder);
		try {
			// Uploads into the carrefour folder under the server root, using the test server's own
			// login.
			export(4, "dest_datafile_path", "ftp://127.0.0.1:" + ftp.getPort() + "/carrefour/", "dest_datafile_url_type", "REMOTE",
					"remote_login_name", TestFtpServer.USER, "remote_login_pwd", TestFtpServer.PASSWORD, "remote_trans_mode", 0);
		} finally {
			// Stopped in finally so the server never outlives a failing export; the checks below
			// read the uploaded file straight from disk.
			ftp.stop();
		}
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		File[] files = new File(folder, "carrefour").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d{14}-STORE\\.001"), files[0].getName());
		List<String> lines = FileUtils.readLines(files[0], StandardCharsets.UTF_8);
		// The header row plus the single store row.
		assertEquals(2, lines.size());
		assertTrue(lines.get(1).startsWith("1,Store,,"), lines.get(1));
	}

	/** a copy into a path that is a file, an upload the FTP server refuses (its folder is a file): FAILED, also in the log */
	@Test
	void aReportThatDoesNotReachItsDestinationFails() throws Exception {
		// A plain file stands where a destination folder is expected, so the copy cannot succeed.
		File file = new File(folder, "file");
		FileUtils.write(file, "x", StandardCharsets.UTF_8);
		export(4, "dest_datafile_path", file.getPath(), "dest_datafile_url_type", "LOCAL_SERVER");
		assertEquals(TaskResultEnum.FAILED.value(), run.getResult());
		// The sub task's own detail row (not its start row) is found through the exec and export
		// rows by its destination path, and it must be FAILED too.
		assertEquals(TaskResultEnum.FAILED.value(), TaskTestContext.jdbc().queryForObject("select d.result from t_group_task_log_detail d"
				+ " join t_task_exec e on e.id = d.group_task_log_id join t_task_carrefour_export c on c.task_id = e.task_id"
				+ " where d.is_subtask_start = 0 and c.dest_datafile_path = ?", Integer.class, file.getPath()));
		// Deleted here because the next export replaces the run field, and tearDown only deletes
		// the latest run.
		run.delete();

		TestFtpServer ftp = new TestFtpServer(folder);
		try {
			// /file/ names the plain file inside the server root, so the server cannot place the
			// upload there.
			export(4, "dest_datafile_path", "ftp://127.0.0.1:" + ftp.getPort() + "/file/", "dest_datafile_url_type", "REMOTE",
					"remote_login_name", TestFtpServer.USER, "remote_login_pwd", TestFtpServer.PASSWORD, "remote_trans_mode", 0);
		} finally {
			ftp.stop();
		}
		assertEquals(TaskResultEnum.FAILED.value(), run.getResult());
	}
}
