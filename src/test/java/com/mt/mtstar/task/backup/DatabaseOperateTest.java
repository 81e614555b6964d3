/*
 * Drives the server's DatabaseManager both directly and through JMS. Its private dbPath is pointed
 * by reflection at a temporary copy of src/main/db, which gains update scripts 1.00.0012,
 * 1.00.0009 and 1.00.0011, written in that order; the installed value is put back after all tests.
 * Each backup file holds two header lines, version and organisation name, before a trivial
 * statement. A Logback appender on DatabaseManager's logger captures the pg_dump line of
 * backup.bat for assertDumped, while restoredFiles parses restore.bat from backup_temp, which is
 * deleted after each test.
 */
package com.mt.mtstar.task.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;

import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.jms.DatabaseOperateBean;
import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.WebPeer;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.read.ListAppender;

/**
 * Backup, restore and reset of the database up to the step that runs their Windows batch files (not possible here):
 * the restore rules on the backup's header lines and on the update scripts, the DatabaseOperate messages, the
 * automatic backup job and the restore at the next start; what the batch files would run is read from them.
 * db.path is a copy of src/main/db with more update scripts.
 */
class DatabaseOperateTest {

	private static DatabaseManager databaseManager;

	/**
	 * Reflection handle on DatabaseManager's private dbPath; together with installedDbPath it lets
	 * tearDown restore the path, so later tests on the shared context see the installed one.
	 */
	private static Field dbPathField;

	private static Object installedDbPath;

	private static File dbPath;

	/**
	 * backup_temp under the user.dir that TaskTestContext sets, where the server writes its batch
	 * files and restoreInfo.json.
	 */
	private static File backupTemp;

	/** the pg_dump line of each backup.bat the server runs, read as it logs the run (it deletes the file after) */
	private static final List<String> dumps = new ArrayList<String>();

	/**
	 * Logback's AppenderBase.doAppend holds this appender's monitor while it calls append, and
	 * assertDumped takes the same lock, so dumps is never read while a logging thread is adding to
	 * it.
	 */
	private static final AppenderBase<ILoggingEvent> backupBatReader = new AppenderBase<ILoggingEvent>() {
		@Override
		protected void append(ILoggingEvent event) {
			// Reacts to the logged command that ends in backup.bat plus a closing quote, reading
			// the file while it still exists.
			if (event.getFormattedMessage().endsWith("backup.bat\"")) {
				try {
					for (String line : FileUtils.readLines(new File(backupTemp, "backup.bat"), "UTF-8")) {
						if (line.contains("pg_dump")) {
							dumps.add(line);
						}
					}
				} catch (IOException e) {
					// append cannot throw checked exceptions, so a failed read surfaces as an
					// unchecked one on the logging thread.
					throw new UncheckedIOException(e);
				}
			}
		}
	};

	@BeforeAll
	static void setUp() throws Exception {
		TaskTestContext.get();
		TaskTestContext.bean(SystemConfigService.class).loadConfig();
		databaseManager = TaskTestContext.bean(DatabaseManager.class);
		backupTemp = new File(System.getProperty("user.dir"), "backup_temp");
		dbPath = Files.createTempDirectory("mtstar-db").toFile();
		FileUtils.copyDirectory(new File("src/main/db"), dbPath);
		for (String version : new String[] { "1.00.0012", "1.00.0009", "1.00.0011" }) {
			FileUtils.write(new File(dbPath, "updateLib/" + version + ".sql"),
					"UPDATE t_system_config SET config_value = '" + version + "' WHERE id = '_VERSION';\n", "UTF-8");
		}
		// findField also searches superclasses, and setAccessible lets the private field be both
		// read and replaced.
		dbPathField = ReflectionUtils.findField(DatabaseManager.class, "dbPath");
		dbPathField.setAccessible(true);
		installedDbPath = dbPathField.get(databaseManager);
		dbPathField.set(databaseManager, dbPath.getPath());
		// The appender must be started before it is attached, because Logback's AppenderBase
		// ignores events while it is not started.
		backupBatReader.start();
		((Logger) LoggerFactory.getLogger(DatabaseManager.class)).addAppender(backupBatReader);
	}

	@AfterAll
	static void tearDown() throws Exception {
		((Logger) LoggerFactory.getLogger(DatabaseManager.class)).detachAppender(backupBatReader);
		dbPathField.set(databaseManager, installedDbPath);
		FileUtils.deleteQuietly(dbPath);
	}

	@AfterEach
	void cleanBackupTemp() {
		FileUtils.deleteQuietly(backupTemp);
	}

	private static String backupFile(String version, String orgName) throws IOException {
		// The backup is created inside dbPath, so deleting dbPath in tearDown removes it too.
		File f = File.createTempFile("backup", ".bak", dbPath);
		FileUtils.writeLines(f, "UTF-8", Arrays.asList("-- " + version, "-- " + orgName, "SELECT 1;"));
		return f.getPath();
	}

	/** The names of the files restore.bat feeds to psql, in order. */
	private static List<String> restoredFiles() throws IOException {
		List<String> names = new ArrayList<String>();
		for (String line : FileUtils.readLines(new File(backupTemp, "restore.bat"), "UTF-8")) {
			// Takes the path between the opening quote after " < " (four characters) and the
			// line's final quote, and keeps only the file name; a line ending in <
			// "C:\x\restore.bak" yields restore.bak.
			if (line.contains(" < \"")) {
				names.add(new File(line.substring(line.indexOf(" < \"") + 4, line.length() - 1)).getName());
			}
		}
		return names;
	}

	/** backup.bat ran pg_dump of this database (port, user and name of jdbc.url) into a dated file of backup_temp */
	private static void assertDumped() {
		synchronized (backupBatReader) {
			assertEquals(1, dumps.size(), dumps.toString());
			String dump = dumps.remove(0);
			// Everything but the file name of the dump must match literally; the name must be a
			// timestamp shaped as YYYY-MM-DD_hh-mm-ss followed by .bak.
			assertTrue(dump.matches(Pattern.quote("\"" + new File(dbPath, "bin/pg_dump").getPath() + "\" -h localhost -p 5432 -U mtstar"
					+ " --no-password mtstar > \"" + backupTemp.getAbsolutePath() + File.separator) + "[0-9]{4}(-[0-9]{2}){2}_[0-9]{2}(-[0-9]{2}){2}\\.bak\""),
					dump);
		}
	}

	@Test
	void refusesBackupOfAnotherOrganisationOrNewerVersion() throws Exception {
		int notMatch = TaskResultDetailEnum.DATA_BASE_RESTORE_VERSION_NOT_MATCH_ERROR.value();
		// A newer version and a different organisation name get the same refusal code, while a
		// missing file gets the general restore error; in none of these cases is restoreInfo.json
		// written.
		assertEquals(notMatch, databaseManager.prepareRestore(backupFile("1.00.0013", "OHAUS")));
		assertEquals(notMatch, databaseManager.prepareRestore(backupFile("1.00.0014", "Mettler Toledo")));
		assertEquals(TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value().intValue(),
				databaseManager.prepareRestore(new File(dbPath, "missing.bak").getPath()));
		assertFalse(new File(backupTemp, "restoreInfo.json").exists());
	}

	@Test
	void restoresOlderBackupThroughNewerUpdateScriptsInVersionOrder() throws Exception {
		assertEquals(TaskResultEnum.SUCCESSFUL.value().intValue(), databaseManager.prepareRestore(backupFile("1.00.0010", "Mettler Toledo")));
		// The 1.00.0010 backup is followed by the update scripts newer than it, in version order
		// even though they were written unordered; 1.00.0009 is skipped as older, and the
		// organisation's script comes last.
		assertEquals(Arrays.asList("restore.bak", "1.00.0011.sql", "1.00.0012.sql", "1.00.0013.sql", "Mettler.sql"), restoredFiles());
		assertEquals("{\"isReset\":false}", FileUtils.readFileToString(new File(backupTemp, "restoreInfo.json"), "UTF-8"));
	}

	@Test
	void resetPreparesInstallBackupThatTheNextStartRuns() throws Exception {
		assertTrue(databaseManager.reset());
		// A reset restores the install backup, which carries version 1.00.0013, with two
		// organisation scripts and no update scripts.
		assertEquals(Arrays.asList("restore.bak", "Mettler.sql", "Mettler_First.sql"), restoredFiles());
		assertEquals("-- 1.00.0013", FileUtils.readLines(new File(backupTemp, "restore.bak"), "UTF-8").get(0));
		assertEquals("{\"isReset\":true}", FileUtils.readFileToString(new File(backupTemp, "restoreInfo.json"), "UTF-8"));

		// the next start runs restore.bat, which needs Windows' command interpreter
		DatabaseOperateBean result = DatabaseManager.tryRestore();
		// The prepared restore is picked up as a RESET and fails at the delete step without
		// Windows' interpreter; the following call returns null, so no pending restore is left.
		assertEquals("RESET", result.getOperateType());
		assertEquals(TaskResultEnum.FAILED.value(), result.getResult());
		assertEquals(TaskResultDetailEnum.DATA_BASE_DELETE_ERROR.value(), result.getResultDetail());
		assertNull(DatabaseManager.tryRestore());
	}

	@Test
	void restoreRunsOnTheDatabaseOfJdbcUrlAsTheConfiguredUser() throws Exception {
		Field user = ReflectionUtils.findField(DatabaseManager.class, "jdbcUsername");
		user.setAccessible(true);
		Object installedUser = user.get(databaseManager);
		// The user is swapped only for the reset and restored in finally, so other tests keep the
		// configured one.
		user.set(databaseManager, "mtstar_operator");
		try {
			assertTrue(databaseManager.reset());
		} finally {
			user.set(databaseManager, installedUser);
		}
		int psqlLines = 0;
		for (String line : FileUtils.readLines(new File(backupTemp, "restore.bat"), "UTF-8")) {
			if (line.contains("psql")) {
				psqlLines++;
				assertTrue(line.contains(" -U mtstar_operator -d mtstar --no-password "), line);
			}
		}
		// All seven psql lines in restore.bat must carry the swapped user and the database named
		// in jdbc.url.
		assertEquals(7, psqlLines);
	}

	@Test
	void answersDatabaseOperateMessages() throws Exception {
		try (WebPeer web = new WebPeer("DatabaseOperatedResult")) {
			// The message body is JSON with operateType and filePath, and the reply is published
			// on the DatabaseOperatedResult topic.
			web.send("DatabaseOperate", "{\"operateType\":\"RESTORE\",\"filePath\":\"" + backupFile("1.00.0013", "OHAUS") + "\"}");
			DatabaseOperateBean result = (DatabaseOperateBean) web.receive(10000L);
			assertEquals(TaskResultEnum.FAILED.value(), result.getResult());
			assertEquals(TaskResultDetailEnum.DATA_BASE_RESTORE_VERSION_NOT_MATCH_ERROR.value(), result.getResultDetail());

			// backup.bat (pg_dump) needs Windows' command interpreter
			web.send("DatabaseOperate", "{\"operateType\":\"BACKUP\",\"filePath\":\"" + new File(dbPath, "copy").getPath() + "\"}");
			result = (DatabaseOperateBean) web.receive(10000L);
			// assertDumped expects exactly one captured line and removes it, so every backup must
			// be checked before the next backup runs.
			assertDumped();
			assertEquals("BACKUP", result.getOperateType());
			assertEquals(TaskResultEnum.FAILED.value(), result.getResult());
			assertEquals(TaskResultDetailEnum.DATA_BASE_BACKUP_ERROR.value(), result.getResultDetail());
		}
	}

	@Test
	void backupJobBacksUpWhenAutoBackupIsOn() throws Exception {
		Logger logger = (Logger) LoggerFactory.getLogger(BackupJob.class);
		ListAppender<ILoggingEvent> log = new ListAppender<ILoggingEvent>();
		log.start();
		logger.addAppender(log);
		SystemConfig autoBackup = new SystemConfig();
		autoBackup.setId(SystemConfigSettings.IS_AUTO_DATABASE_BACKUP);
		autoBackup.setConfigValue("1");
		// Turns automatic backup on in the shared settings singleton; the finally block reloads
		// the configuration from the database to undo this.
		SystemConfigSettings.getInstance().update(Collections.singleton(autoBackup));
		try {
			// Action 3 runs BACKUP at once; its failure log line marks the end of the attempt,
			// since backup.bat cannot run here.
			TaskTestContext.schedule("BACKUP", 3);
			assertTrue(TaskTestContext.await(10000L, () -> {
				// ListAppender also appends under its own monitor, so reading its list under the
				// same lock avoids a concurrent change.
				synchronized (log) {
					return log.list.stream().anyMatch(e -> "Database backup failed.".equals(e.getFormattedMessage()));
				}
			}));
			assertDumped();
		} finally {
			logger.detachAppender(log);
			TaskTestContext.bean(SystemConfigService.class).loadConfig();
		}
	}
}
