/*
 * Keeps the system configuration as a shared map from id to text and turns each entry into a typed
 * value on demand. update writes rows into the map, and each getter reads the current text. When
 * the text is missing or unparsable, the number, flag and time getters fall back to a default
 * instead of failing. The customer database template is built lazily from the _IMPORT_JDBC_
 * entries and cached until update changes a connection entry. update and getImportJdbcTemplate are
 * both synchronized on the instance, so a reset and a rebuild never interleave.
 */
package com.mt.mtstar.domain.business;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.util.StringUtils;

import com.mt.mtstar.common.constant.DatabaseTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleTransmitClassificationEnum;
import com.mt.mtstar.domain.entity.SystemConfig;

/**
 * The system configuration (rows of t_system_config, keyed by id) as typed values. SystemConfigService fills it
 * at start and the config-updated message refreshes it. Flags are "1"/"0" (OnOffEnum); the backup time is a
 * time of day "HH:mm" or "HH:mm:ss".
 */
public final class SystemConfigSettings {

	private final static Logger logger = LoggerFactory.getLogger(SystemConfigSettings.class);

	public final static String ORG_CODE = "_ORG_CODE";
	public final static String LOCALE = "_LOCALE";
	public final static String VERSION = "_VERSION";
	public final static String SYSTEM_MODE = "_SYSTEM_MODE";
	public final static String SCALE_TRANS_CLASSIFICATION = "_SCALE_TRANS_CLASSIFICATION";
	/** seconds */
	public final static String SCALE_MONITOR_INTERVAL = "_SCALE_MONITOR_INTERVAL";
	public final static String IS_AUTO_ENABLE_SCALE = "_IS_AUTO_ENABLE_SCALE";
	public final static String IS_AUTO_DISABLE_SCALE = "_IS_AUTO_DISABLE_SCALE";
	/** hours */
	public final static String AUTO_DISABLE_SCALE_TIMEOUT = "_AUTO_DISABLE_SCALE_TIMEOUT";
	public final static String IS_AUTO_DATABASE_BACKUP = "_IS_AUTO_DATABASE_BACKUP";
	public final static String AUTO_BACKUP_TIME = "_AUTO_BACKUP_TIME";
	public final static String SYS_LOG_RESERVE_DAYS = "_SYS_LOG_RESERVE_DAYS";
	public final static String BACKUP_RESERVE_DAYS = "_BACKUP_RESERVE_DAYS";
	/** the customer database that CRV/MT Vanguard imports read, and the CustomerSql row they run */
	public final static String IMPORT_JDBC_DATABASE_TYPE = "_IMPORT_JDBC_DATABASE_TYPE";
	public final static String IMPORT_JDBC_URL = "_IMPORT_JDBC_URL";
	public final static String IMPORT_JDBC_USER_NAME = "_IMPORT_JDBC_USER_NAME";
	public final static String IMPORT_JDBC_PASSWORD = "_IMPORT_JDBC_PASSWORD";
	public final static String IMPORT_JDBC_SQL_ID = "_IMPORT_JDBC_SQL_ID";

	private final static int DEFAULT_SCALE_MONITOR_INTERVAL = 60;
	private final static int DEFAULT_SYS_LOG_RESERVE_DAYS = 30;
	private final static int DEFAULT_BACKUP_RESERVE_DAYS = 30;
	private final static String DEFAULT_AUTO_BACKUP_TIME = "02:00";

	private final static SystemConfigSettings INSTANCE = new SystemConfigSettings();

	/**
	 * ConcurrentHashMap lets getters read without locking while update writes. It allows no null
	 * values, which is why update removes a key whose value is null.
	 */
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();

	/**
	 * Cached template on the customer database. It is null until first built and again after
	 * update touches a connection setting.
	 */
	private NamedParameterJdbcTemplate importJdbcTemplate;

	private SystemConfigSettings() {
	}

	public static SystemConfigSettings getInstance() {
		return INSTANCE;
	}

	/** Takes the values of the given rows; a row with a null value removes the setting. */
	public synchronized void update(Collection<SystemConfig> systemConfigs) {
		if (systemConfigs == null) {
			return;
		}
		// Rows without an id are skipped because ConcurrentHashMap takes no null key.
		for (SystemConfig c : systemConfigs) {
			if (c == null || c.getId() == null) {
				continue;
			}
			if (c.getConfigValue() == null) {
				values.remove(c.getId());
			} else {
				values.put(c.getId(), c.getConfigValue());
			}
			// Any _IMPORT_JDBC_ row except the SQL id drops the cached template, so the next
			// getImportJdbcTemplate call connects with the new values. The SQL id is only read by
			// getImportJdbcSqlId and does not affect the connection.
			if (c.getId().startsWith("_IMPORT_JDBC_") && !IMPORT_JDBC_SQL_ID.equals(c.getId())) {
				importJdbcTemplate = null;
			}
		}
	}

	public String getOrgCode() {
		return values.get(ORG_CODE);
	}

	/** en_US when not set. */
	public Locale getLocale() {
		String value = values.get(LOCALE);
		// parseLocaleString reads forms such as "zh_CN"; blank text or a null result falls back to
		// Locale.US.
		Locale locale = StringUtils.hasText(value) ? StringUtils.parseLocaleString(value.trim()) : null;
		return locale != null ? locale : Locale.US;
	}

	public String getVersion() {
		return values.get(VERSION);
	}

	/** The location code stamped on rows this server writes (cLocation/mLocation). */
	public int getSystemMode() {
		// Defaults to 0 when the value is unset or not a number.
		return getInt(SYSTEM_MODE, 0);
	}

	/** A ScaleTransmitClassificationEnum value; by department when not set. */
	public String getScaleTransClassification() {
		String value = values.get(SCALE_TRANS_CLASSIFICATION);
		// Blank or missing text gives the by-department classification. Other text is returned
		// trimmed, without checking it against the enum.
		return StringUtils.hasText(value) ? value.trim() : ScaleTransmitClassificationEnum.CLASSIFY_IN_DEPT.value();
	}

	/** Seconds between two scale status checks. */
	public int getScaleMonitorInterval() {
		return getInt(SCALE_MONITOR_INTERVAL, DEFAULT_SCALE_MONITOR_INTERVAL);
	}

	public boolean isAutoEnableScale() {
		return getFlag(IS_AUTO_ENABLE_SCALE);
	}

	public boolean isAutoDisableScale() {
		return getFlag(IS_AUTO_DISABLE_SCALE);
	}

	/** Hours a scale may stay offline before it is disabled; 0 = never. */
	public int getAutoDisableScaleTimeout() {
		return getInt(AUTO_DISABLE_SCALE_TIMEOUT, 0);
	}

	public boolean isAutoDatabaseBackup() {
		return getFlag(IS_AUTO_DATABASE_BACKUP);
	}

	/** The time of day of the automatic backup, on 1970-01-01 (never null). */
	public Date getAutoBackupTime() {
		Date time = parseTime(values.get(AUTO_BACKUP_TIME));
		// An unset or unparsable value falls back to DEFAULT_AUTO_BACKUP_TIME.
		return time != null ? time : parseTime(DEFAULT_AUTO_BACKUP_TIME);
	}

	public int getSysLogReserveDays() {
		return getInt(SYS_LOG_RESERVE_DAYS, DEFAULT_SYS_LOG_RESERVE_DAYS);
	}

	public int getBackupReserveDays() {
		return getInt(BACKUP_RESERVE_DAYS, DEFAULT_BACKUP_RESERVE_DAYS);
	}

	public String getImportJdbcSqlId() {
		return values.get(IMPORT_JDBC_SQL_ID);
	}

	/** A template on the customer database, or null when its type or URL is not configured. */
	public synchronized NamedParameterJdbcTemplate getImportJdbcTemplate() {
		// Built once and reused until update resets the field. When the type or URL is missing
		// nothing is cached, so each call tries again with the current values.
		if (importJdbcTemplate == null) {
			String url = values.get(IMPORT_JDBC_URL);
			// The stored database type is mapped to a driver class name; a missing or unknown type
			// gives no text and so no template.
			String driverClassName = DatabaseTypeEnum.getClassName(values.get(IMPORT_JDBC_DATABASE_TYPE));
			if (!StringUtils.hasText(url) || !StringUtils.hasText(driverClassName)) {
				return null;
			}
			try {
				// The user name and password are passed as stored and may be null; only the URL is
				// trimmed.
				DriverManagerDataSource dataSource = new DriverManagerDataSource(url.trim(),
						values.get(IMPORT_JDBC_USER_NAME), values.get(IMPORT_JDBC_PASSWORD));
				// Spring throws IllegalStateException here when the driver class cannot be loaded.
				// The field stays null, so the next call tries again.
				dataSource.setDriverClassName(driverClassName);
				importJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
			} catch (IllegalStateException e) {
				logger.error("Cannot load the JDBC driver of the import database.", e);
				return null;
			}
		}
		return importJdbcTemplate;
	}

	private boolean getFlag(String key) {
		String value = values.get(key);
		// Only trimmed text equal to the ON value counts as true; missing text, "0" or any other
		// text gives false.
		return value != null && OnOffEnum.ON.value().toString().equals(value.trim());
	}

	private int getInt(String key, int defaultValue) {
		String value = values.get(key);
		// Blank text returns the default without a warning. Text that is not an integer, such as
		// "60s", logs a warning and also returns the default, so getScaleMonitorInterval gives 60.
		if (StringUtils.hasText(value)) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				logger.warn(new StringBuilder("System config ").append(key).append(" is not a number: ").append(value)
						.toString());
			}
		}
		return defaultValue;
	}

	private Date parseTime(String value) {
		if (!StringUtils.hasText(value)) {
			return null;
		}
		String text = value.trim();
		try {
			// The pattern is picked by length: "02:00" (5 characters) uses HH:mm and "02:00:30"
			// (8) uses HH:mm:ss. A new SimpleDateFormat is made per call because the class is not
			// thread-safe and getters run concurrently.
			return new SimpleDateFormat(text.length() > 5 ? "HH:mm:ss" : "HH:mm").parse(text);
		} catch (ParseException e) {
			// The message always names the backup time key because only getAutoBackupTime calls
			// parseTime.
			logger.warn(new StringBuilder("System config ").append(AUTO_BACKUP_TIME).append(" is not a time: ")
					.append(value).toString());
			return null;
		}
	}
}
