/*
 * Backs up and restores a PostgreSQL database by writing Windows batch scripts into a backup_temp
 * folder under the working directory and running them as child processes. backup runs pg_dump into
 * a timestamped temp file, then copies it to the destination behind two "-- " header lines holding
 * the database version and organization name. prepareRestore checks those headers, copies the
 * backup to a fixed temp file and writes a restore batch plus restoreInfo.json without running
 * anything. The static tryRestore later runs that batch only if all three staged files exist, then
 * deletes them. backup and prepareRestore share the instance lock, and prepareRestore may call
 * backup first.
 */
package com.mt.mtstar.task.backup;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.CompareUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.jms.DatabaseOperateBean;
import com.mt.mtstar.service.system.SystemConfigService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring component whose dbName and dbPort are derived lazily from the JDBC URL and cached on
 * first use.
 */
@Component
public class DatabaseManager {

	private static final Logger logger = LoggerFactory.getLogger(DatabaseManager.class);
	
	private static final String METTLER_TOLEDO = "Mettler Toledo";
	
	private static final String OHAUS = "OHAUS";
	
	private static final String BACKUP_FOLDER_NAME = "backup";
	
	/**
	 * Resolved from user.dir when the class loads, so every temp path depends on the working
	 * directory of the process, and the static tryRestore sees the same paths as the instance
	 * methods.
	 */
	private static final String BACKUP_TEMP_FOLDER = System.getProperty("user.dir") + File.separator + "backup_temp";
	
	private static final String RESTORE_INFO_FILE_NAME = "restoreInfo.json";
	
	/**
	 * A fixed name rather than a timestamp lets the static tryRestore find the staged dump without
	 * any instance state.
	 */
	private static final String RESTORE_TEMP_BAK_FILE_NAME = "restore.bak";
	
	/**
	 * Second precision; it names both the temp dump and the default destination file.
	 */
	private static final String BACKUP_DATE_TIME_FORMAT = "yyyy-MM-dd_HH-mm-ss";
	
	private static final String BACKUP_BATCH_FILE_PATH = BACKUP_TEMP_FOLDER + File.separator + "backup.bat";
	
	private static final String RESTORE_BATCH_FILE_PATH = BACKUP_TEMP_FOLDER + File.separator + "restore.bat";
	
	/**
	 * Root of the database install: bin/pg_dump, bin/psql, install.bak, updateLib and the
	 * organization SQL scripts are all resolved under it.
	 */
	@Value("${db.path}")
	private String dbPath;
	
	/**
	 * Written into every backup header and compared against the header on restore.
	 */
	@Value("${db.version}")
	private String dbVersion;
	
	@Value("${jdbc.url}")
	private String jdbcUrl;
	
	@Value("${jdbc.username}")
	private String jdbcUsername;
	
	@Value("${jdbc.password}")
	private String jdbcPassword;
	
	private String dbName;
	
	private String dbPort;
	
	@Resource
    private SystemConfigService systemConfigService;
	
	public String getDbName() {
		if(StringUtils.isEmpty(dbName)) {
			// Takes the text after the last '/', so a URL ending in "localhost:5432/mydb" yields
			// "mydb".
			dbName = jdbcUrl.substring(jdbcUrl.lastIndexOf("/") + 1);
		}
		return dbName;
	}
	
	public String getDbPort() {
		if(StringUtils.isEmpty(dbPort)) {
			// Takes the text between the last ':' and the last '/', so "localhost:5432/mydb"
			// yields "5432".
			dbPort = jdbcUrl.substring(jdbcUrl.lastIndexOf(":") + 1, jdbcUrl.lastIndexOf("/"));
		}
		return dbPort;
	}
	
	private String getOrgName() {
		// The result is written into backup headers and must match exactly on restore; only org
		// code "49" selects the second name.
		String orgName = METTLER_TOLEDO;
		String orgCode = SystemConfigSettings.getInstance().getOrgCode();
		if("49".equals(orgCode)) {
			orgName = OHAUS;
		}
		return orgName;
	}
	
	private String getLang() {
		// Maps the JVM default locale to the value stored in _SYS_LANGUAGE on reset; any unlisted
		// language falls back to English.
		String lang = Locale.getDefault().getLanguage();
		if("zh".equals(lang)) {
			return "Chinese";
		}else if("en".equals(lang)) {
			return "English";
		}else if("fr".equals(lang)) {
			return "French";
		}else if("de".equals(lang)) {
			return "German";
		}else if("it".equals(lang)) {
			return "Italian";
		}else if("es".equals(lang)) {
			return "Spanish";
		}else if("nl".equals(lang)) {
			return "Dutch";
		}else {
			return "English";
		}
	}
	
	/**
	 * Returns true only when pg_dump produced a file and it was fully copied; a null or empty
	 * destFilePath selects the default backup folder.
	 */
	public synchronized boolean backup(String destFilePath) {
		
		String bakName = DateUtils.date2String(new Date(), BACKUP_DATE_TIME_FORMAT);
		
		File tempBakFile = new File(BACKUP_TEMP_FOLDER + File.separator + bakName + ".bak");
		
		File batchFile = new File(BACKUP_BATCH_FILE_PATH);
		
		String pgDumpPath = dbPath + File.separator + "bin" + File.separator + "pg_dump";
		
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("@echo off");
		// Setting PGPASSWORD inside the batch lets pg_dump run with --no-password instead of
		// stopping for a prompt.
		cmdList.add("set PGPASSWORD=" + jdbcPassword);
		// The output is redirected as plain SQL text, which prepareRestore later feeds to psql
		// with "<".
		cmdList.add(String.format("\"%1$s\" -h localhost -p %2$s -U %3$s --no-password %4$s > \"%5$s\"",
				pgDumpPath, getDbPort(), jdbcUsername, getDbName(), tempBakFile.getAbsolutePath()));
		try {
			boolean result = createBatchFile(cmdList, batchFile);
			if(!result) {
				return false;
			}
			// Removing a leftover file with the same timestamp name means the existence check
			// after the run reflects only this run.
			if(tempBakFile.exists()) {
				try {
					FileUtils.forceDelete(tempBakFile);
				} catch (Exception e) {
					logger.error("Exception while deleting the old bak file.", e);
					return false;
				}
			}
			String cmd = "\"" + batchFile.getAbsolutePath() + "\"";
			// runCommand reports success only on exit code 0, which for a batch file is the status
			// of its last command.
			if(!runCommand(cmd)) {
				return false;
			}
			// A zero exit code alone is not trusted; the dump file must also exist.
			if(!tempBakFile.exists()) {
				return false;
			}
			try {
				if(!StringUtils.isEmpty(destFilePath)) {
					// Appends the extension only when missing, so "nightly" becomes "nightly.bak"
					// and "nightly.bak" is kept as is.
					if(!destFilePath.endsWith(".bak")) {
						destFilePath = destFilePath + ".bak";
					}
				}
				else {
					// The default destination is the backup folder two directory levels above the
					// working directory, named by the timestamp.
					File jstarHome = new File(System.getProperty("user.dir")).getParentFile().getParentFile();
					destFilePath = jstarHome.getAbsolutePath() + File.separator + BACKUP_FOLDER_NAME 
							+ File.separator + bakName + ".bak";
				}
				File dest = new File(destFilePath);
				if(!dest.exists()) {
					com.mt.mtstar.common.util.FileUtils.createFile(dest);
				}
				
				// Copy line by line in chunks, prefixed with version and organization header lines
				LineIterator it = FileUtils.lineIterator(tempBakFile, "UTF-8");
				try {
				    // Lines are flushed every 2000 to bound memory use; count is reset after each
				    // flush.
				    int buffer = 2000, count = 0;
				    List<String> content = new ArrayList<String>(buffer);
				    content.add("-- " + dbVersion);
				    content.add("-- " + getOrgName());
				    // The header is written with append false, truncating any existing
				    // destination; every later write appends. prepareRestore strips exactly the
				    // "-- " prefix from these two lines.
				    FileUtils.writeLines(dest, "UTF-8", content, false);
				    content.clear();
				    while (it.hasNext()) {
				    	content.add(it.nextLine());
				    	count++;
				        if (count % buffer == 0) {
				        	FileUtils.writeLines(dest, "UTF-8", content, true);
				        	content.clear();
				        	count = 0;
				        }
				    }
				    // Flushes the remainder, e.g. 4500 dump lines become two writes of 2000 and a
				    // final write of 500.
				    if(count > 0) {
				    	FileUtils.writeLines(dest, "UTF-8", content, true);
				    }
				} finally {
				    it.close();
				}
			} catch (Exception e) {
				logger.error("Exception while copying database backup file.", e);
				return false;
			}
		} finally {
			// Runs on every path, including early returns, so neither the temp dump nor the batch
			// outlives the call.
			tempBakFile.delete();
			batchFile.delete();
		}
		return true;
	}
	
	public boolean reset() {
		// Reset restores the bundled install.bak with isReset set; true means the restore was
		// staged, not yet applied.
		String bakFilePath = dbPath + File.separator + "install.bak";
		int result = prepareRestore(bakFilePath, true);
		if(result == TaskResultEnum.SUCCESSFUL.value().intValue()) {
			return true;
		}
		return false;
	}
	
	public int prepareRestore(String backupFilePath) {
		return prepareRestore(backupFilePath, false);
	}
	
	/**
	 * @param isReset true, system will be reset to installation status, which will clear all user data.
	 */
	private synchronized int prepareRestore(String backupFilePath, boolean isReset) {
		// Each failure returns a detail code instead of throwing, and nothing is staged for
		// tryRestore until restoreInfo.json is written at the end.
		if(StringUtils.isEmpty(backupFilePath)) {
			logger.error("Empty path of the backup file.");
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}
		
		File backupFile = new File(backupFilePath);
		if(!backupFile.exists()) {
			logger.error("The backup file does not exist.");
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}
		
		File tempBakFile = new File(BACKUP_TEMP_FOLDER + File.separator + RESTORE_TEMP_BAK_FILE_NAME);
		try {
			// Copying to the fixed temp name gives tryRestore its file even if the original is
			// moved later.
			FileUtils.copyFile(backupFile, tempBakFile);
		} catch (Exception e) {
			logger.error("Exception while copying the backup file.", e);
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}
		
		File batchFile = new File(RESTORE_BATCH_FILE_PATH);
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("@echo off");
		cmdList.add("set PGPASSWORD=" + jdbcPassword);
		String psqlPath = dbPath + File.separator + "bin" + File.separator + "psql";
		// Connection arguments are filled in now, leaving "%1$s" for a second format call: the -c
		// template runs a quoted SQL string and the file template pipes a script into psql.
		String psqlCmdTemplate = String.format("\"%1$s\" -h localhost -p %2$s -U %3$s -d %4$s --no-password -c ",
				psqlPath, getDbPort(), jdbcUsername, getDbName()) + "\"%1$s\"";
		String psqlFileTemplate = String.format("\"%1$s\" -h localhost -p %2$s -U %3$s -d %4$s --no-password < ",
				psqlPath, getDbPort(), jdbcUsername, getDbName()) + "\"%1$s\"";
		
		String backupVersion = null, backupOrgName = null;
		LineIterator it = null;
		try {
			it = FileUtils.lineIterator(tempBakFile, "UTF-8");
			// Only the first two lines are read; they hold the version and organization headers
			// written by backup.
			if (it.hasNext()) {
				backupVersion = it.nextLine();
			}
			if (it.hasNext()) {
				backupOrgName = it.nextLine();
			}
		}catch(Exception e) {
			logger.error("Exception while reading info from backup file.", e);
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}finally {
			if(it != null) {
				it.close();
			}
		}
		
		// Both headers need at least two characters for the prefix strip; "-- 2.3.0" becomes
		// "2.3.0" after substring(2) and trim.
		if(backupVersion == null || backupOrgName == null
				|| backupVersion.length() < 2 || backupOrgName.length() < 2) {
			logger.error("Invalid header in backup file.");
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}
		backupVersion = backupVersion.substring(2, backupVersion.length()).trim();
		backupOrgName = backupOrgName.substring(2, backupOrgName.length()).trim();
		String orgName = getOrgName();
		// An organization mismatch is reported with the same version-not-match code.
		if(!backupOrgName.equals(orgName)) {
			return TaskResultDetailEnum.DATA_BASE_RESTORE_VERSION_NOT_MATCH_ERROR.value();
		}
		// A backup newer than the installed version is rejected; an equal one loads as is, an
		// older one also gets update scripts.
		if(CompareUtils.isVersionNewer(backupVersion, dbVersion)) {
			return TaskResultDetailEnum.DATA_BASE_RESTORE_VERSION_NOT_MATCH_ERROR.value();
		}
		
		boolean isLowerVersion = true;
		if(dbVersion.equals(backupVersion)) {
			isLowerVersion = false;
		}
		
		// Ends every other session on this database so the schema drop that follows is not blocked
		// by open connections.
		String disConnectSql = "SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname='" 
				+ getDbName() + "' AND pid<>pg_backend_pid();";
		cmdList.add(String.format(psqlCmdTemplate, disConnectSql));
		// Order matters: disconnect, drop and recreate the public schema, load the dump, then
		// update scripts, organization scripts and the version stamp.
		cmdList.add(String.format(psqlCmdTemplate, "drop schema public cascade;create schema public;"));
		cmdList.add(String.format(psqlFileTemplate, tempBakFile.getAbsolutePath()));
		if(isLowerVersion) {
			Collection<File> list = com.mt.mtstar.common.util.FileUtils.getFiles(dbPath + File.separator + "updateLib", ".sql");
			// With no update scripts an older backup cannot be brought to the current schema, so
			// the restore is refused.
			if(list.isEmpty()) {
				logger.error("No update sql file found.");
				return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
			}
			ArrayList<SqlUpdateFile> sqlFileList = new ArrayList<SqlUpdateFile>();
			for (File f : list) {
				sqlFileList.add(new SqlUpdateFile(f));
			}
			// Sorted by SqlUpdateFile's natural order; only scripts newer than the backup are
			// added, e.g. backup 1.2 with scripts 1.1 to 1.4 adds 1.3 and 1.4.
			Collections.sort(sqlFileList);
			for (SqlUpdateFile sqlFile : sqlFileList) {
				if(CompareUtils.isVersionNewer(sqlFile.getVersion(), backupVersion)) {
					cmdList.add(String.format(psqlFileTemplate, sqlFile.getPath()));
				}
			}
		}
		
		if(METTLER_TOLEDO.equals(orgName)) {
			cmdList.add(String.format(psqlFileTemplate, dbPath + File.separator + "Mettler.sql"));
			// The first-run script is added only on reset and only for the first organization.
			if(isReset) {
				cmdList.add(String.format(psqlFileTemplate, dbPath + File.separator + "Mettler_First.sql"));
			}
		}else if(OHAUS.equals(orgName)){
			cmdList.add(String.format(psqlFileTemplate, dbPath + File.separator + "OHAUS.sql"));
		}
		// Stamps _VERSION with the running application version so restored data reports the
		// current version.
		cmdList.add(String.format(psqlCmdTemplate, "UPDATE t_system_config SET config_value='" + 
				SystemConfigSettings.getInstance().getVersion() + "' WHERE id='_VERSION';"));
		
		// Reset also sets the system language from the JVM locale and sets folder create and
		// modify times to the restore time.
		if(isReset) {
			String lang = getLang();
			logger.info("Current lang : " + lang);
			String sqlLang = "update t_system_config set config_value='" + lang + "' where id='_SYS_LANGUAGE';";
			String sqlFolder = "update t_data_folder set c_datetime=current_timestamp, m_datetime=current_timestamp;";
			cmdList.add(String.format(psqlCmdTemplate, sqlLang + sqlFolder));
		}
		
		// The executable is run after a reset or after upgrading an older backup; its path is bin
		// beside the parent of dbPath.
		if(isReset || isLowerVersion) {
			File dbFile = new File(dbPath);
			String updateExePath = dbFile.getParent() + File.separator + "bin" + File.separator + "Cleo.Store.UpdateScaleConfig.exe";
			cmdList.add("\"" + updateExePath + "\"");
		}
		
		boolean result = createBatchFile(cmdList, batchFile);
		if(!result) {
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}
		
		// When the _DATABASE_BACKUP_BEFORE_RESTORE setting is on, the current data is backed up to
		// the default folder first; backup uses different temp names, so the staged restore files
		// survive it.
		SystemConfig c = systemConfigService.find("_DATABASE_BACKUP_BEFORE_RESTORE");
		if(c != null && OnOffEnum.ON.value().toString().equals(c.getConfigValue())) {
			boolean backupResult = backup(null);
			if(!backupResult) {
				logger.error("Failed to backup database before restart.");
				return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
			}
		}
		
		// Written last, so any earlier failure leaves no info file and tryRestore does nothing
		// even if restore.bak or restore.bat remain.
		RestoreInfo info = new RestoreInfo();
		info.setIsReset(isReset);
		File restoreInfoFile = new File(BACKUP_TEMP_FOLDER + File.separator + RESTORE_INFO_FILE_NAME);
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			objectMapper.writeValue(restoreInfoFile, info);
		} catch (Exception e) {
			logger.error("Exception while saving restore info.", e);
			return TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value();
		}
		return TaskResultEnum.SUCCESSFUL.value();
	}

	/**
	 * @return null if nothing performed.
	 */
	public static DatabaseOperateBean tryRestore() {
		// Static so it can run without the Spring context; returns null unless the info file,
		// batch and dump all exist.
		File restoreInfoFile = new File(BACKUP_TEMP_FOLDER + File.separator + RESTORE_INFO_FILE_NAME);
		File batchFile = new File(RESTORE_BATCH_FILE_PATH);
		File tempBakFile = new File(BACKUP_TEMP_FOLDER + File.separator + RESTORE_TEMP_BAK_FILE_NAME);
		if (restoreInfoFile.exists() && batchFile.exists() && tempBakFile.exists()) {
			DatabaseOperateBean bean = new DatabaseOperateBean();
			ObjectMapper jsonMapper = new ObjectMapper();
			// Unknown properties in the info file are ignored instead of failing the read.
			jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			RestoreInfo info = null;
			try {
				info = jsonMapper.readValue(restoreInfoFile, RestoreInfo.class);
				// A failed reset is reported as a delete error and a failed restore as a restore
				// error.
				bean.setOperateType(info.getIsReset() ? "RESET" : "RESTORE");
				logger.info("Start to restore database.");
				String cmd = "\"" + batchFile.getAbsolutePath() + "\"";
				if(runCommand(cmd)) {
					bean.setResult(TaskResultEnum.SUCCESSFUL.value());
				} else {
					bean.setResult(TaskResultEnum.FAILED.value());
					bean.setResultDetail(info.getIsReset() ? TaskResultDetailEnum.DATA_BASE_DELETE_ERROR.value() : 
							TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value());
				}
				logger.info("Finish restoring database.");
			} catch (Exception e) {
				logger.error("Exception while processing restore.", e);
				bean.setResult(TaskResultEnum.FAILED.value());
				// info is null when the JSON read itself failed, which falls back to the restore
				// error.
				if (info != null && info.getIsReset()) {
					bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_DELETE_ERROR.value());
				} else {
					bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value());
				}
			} finally {
				// Deleting all three files on every path means a staged restore runs at most once,
				// even when it fails.
				restoreInfoFile.delete();
				batchFile.delete();
				tempBakFile.delete();
			}
			return bean;
		}
		return null;
	}
	
	private boolean createBatchFile(List<String> cmdList, File batchFile) {
		try {
			// Any existing batch is replaced; writeLines without an encoding uses the platform
			// default and line separator.
			if(batchFile.exists()) {
				FileUtils.forceDelete(batchFile);
			}
			com.mt.mtstar.common.util.FileUtils.createFile(batchFile);
			FileUtils.writeLines(batchFile, cmdList);
			return true;
		} catch (Exception e) {
			logger.error("Exception while generating bat file.", e);
			return false;
		}
	}
	
	private static boolean runCommand(String command) {
		logger.info("Begin run command: " + command);
		// The whole quoted path is passed as one command; stderr is merged into stdout so a single
		// reader drains both.
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.redirectErrorStream(true);
		BufferedReader reader = null;
		try {
			Process proc = builder.start();
			InputStream in = proc.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			// All output is read to the end before waitFor, so the child cannot block on a full
			// pipe.
			while ((line = reader.readLine()) != null) {
				logger.info(line);
			}
			int exitCode = proc.waitFor();
			logger.info("End run command...");
			// Success means exit code 0; any exception, including interruption, yields false.
			return exitCode == 0;
		} catch (Exception e) {
			logger.error("Exception while running command.", e);
			return false;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				// Just ignore
			}
		}
	}

}
