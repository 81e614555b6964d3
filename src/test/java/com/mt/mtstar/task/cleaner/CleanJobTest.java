/*
 * Makes files under the temporary install home with their modification times set back by a given
 * age, plus old and new rows in four log tables. It then runs CLEAN at once and waits until
 * t_sync_log holds a single test row. Each kind of file lies on both sides of its limit: logs at
 * 31 and 0 days, downloads at 2 and 0 days, dumps at 7 and 5 hours, backups at 31 and 29 days.
 */
package com.mt.mtstar.task.cleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.task.TaskTestContext;

/**
 * The system task CLEAN, run now through the scheduler, deletes the files of the install home and the log rows past
 * their age (30 days for logs and backups, 1 day for downloads, 6 hours for dumps) and keeps the newer ones.
 */
class CleanJobTest {

	/**
	 * Each entry is a table and its timestamp column separated by a colon; split yields table[0]
	 * and table[1].
	 */
	private static final String[] ROWS = { "t_group_task_log:b_datetime", "t_scale_online_log:check_datetime",
			"t_plu_change_log:change_datetime", "t_sync_log:log_datetime" };

	private static File file(String path, long ageMillis) throws Exception {
		File f = new File(TaskTestContext.HOME, path);
		// FileUtils.write creates any missing parent folders, and the age then applies through the
		// modification time.
		FileUtils.write(f, path, "UTF-8");
		f.setLastModified(System.currentTimeMillis() - ageMillis);
		return f;
	}

	@Test
	void deletesOldFilesAndRows() throws Exception {
		TaskTestContext.bean(SystemConfigService.class).loadConfig();
		JdbcTemplate jdbc = TaskTestContext.jdbc();
		long day = TimeUnit.DAYS.toMillis(1);
		File[] old = { file("taskserver/logs/old.log", 31 * day), file("webapp/webapps/mtstar/download/old.csv", 2 * day),
				file("taskserver/bin/xmldump/old.xml", TimeUnit.HOURS.toMillis(7)), file("backup/old.bak", 31 * day) };
		File[] recent = { file("taskserver/logs/new.log", 0), file("webapp/webapps/mtstar/download/new.csv", 0),
				file("taskserver/bin/xmldump/new.xml", TimeUnit.HOURS.toMillis(5)), file("backup/new.bak", 29 * day) };
		for (String row : ROWS) {
			String[] table = row.split(":");
			// Clears test rows left by an earlier failed run, so the single-id query at the end
			// sees only this run's rows.
			jdbc.update("delete from " + table[0] + " where id like 'clean-test-%'");
			String insert = "insert into " + table[0] + " (id, " + table[1] + ") values (?, ?)";
			jdbc.update(insert, "clean-test-old", new Timestamp(System.currentTimeMillis() - 31 * day));
			jdbc.update(insert, "clean-test-new", new Timestamp(System.currentTimeMillis()));
		}

		TaskTestContext.schedule("CLEAN", 3);

		// The %% survives String.format as the % wildcard of the LIKE.
		String count = "select count(*) from %s where id like 'clean-test-%%'";
		// Only t_sync_log is polled, so this assumes the other tables and the files are cleaned by
		// the time its old row is gone.
		assertTrue(TaskTestContext.await(20000L, () -> jdbc.queryForObject(String.format(count, "t_sync_log"), Integer.class) == 1));
		for (File f : old) {
			assertTrue(!f.exists(), f.getPath());
		}
		for (File f : recent) {
			assertTrue(f.exists(), f.getPath());
		}
		for (String row : ROWS) {
			String table = row.split(":")[0];
			assertEquals("clean-test-new", jdbc.queryForObject("select id from " + table + " where id like 'clean-test-%'", String.class));
			// Only the new row is left to delete, because the job has already removed the old one.
			jdbc.update("delete from " + table + " where id = 'clean-test-new'");
		}
	}
}
