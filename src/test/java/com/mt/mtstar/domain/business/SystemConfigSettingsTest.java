/*
 * Pushes config rows into the shared SystemConfigSettings singleton and checks each typed getter.
 * It then sets every row's value to null, updates again and checks that the defaults return. The
 * reset sits in finally so that a failed assertion cannot leave these values behind for later
 * tests.
 */
package com.mt.mtstar.domain.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.entity.SystemConfig;

/** The settings the jobs read: typed values of the config rows, the defaults for a missing or invalid value. */
class SystemConfigSettingsTest {

	private static SystemConfig config(String id, String value) {
		SystemConfig c = new SystemConfig();
		c.setId(id);
		c.setConfigValue(value);
		return c;
	}

	@Test
	void readsTypedValuesAndFallsBackToDefaults() {
		SystemConfigSettings settings = SystemConfigSettings.getInstance();
		List<SystemConfig> rows = new ArrayList<SystemConfig>();
		// The locale text zh_CN maps to Locale.SIMPLIFIED_CHINESE, and the flags below use 1 for
		// true and 0 for false.
		rows.add(config("_LOCALE", "zh_CN"));
		rows.add(config("_SCALE_MONITOR_INTERVAL", "120"));
		rows.add(config("_IS_AUTO_DATABASE_BACKUP", "1"));
		rows.add(config("_IS_AUTO_ENABLE_SCALE", "0"));
		rows.add(config("_AUTO_BACKUP_TIME", "03:30"));
		// This value cannot be parsed, so the getter keeps its default of 30.
		rows.add(config("_BACKUP_RESERVE_DAYS", "not a number"));
		rows.add(config("_IMPORT_JDBC_URL", "jdbc:postgresql://localhost:5432/customer"));
		try {
			settings.update(rows);

			assertEquals(Locale.SIMPLIFIED_CHINESE, settings.getLocale());
			assertEquals(120, settings.getScaleMonitorInterval());
			assertTrue(settings.isAutoDatabaseBackup());
			assertFalse(settings.isAutoEnableScale());
			assertEquals("03:30", new SimpleDateFormat("HH:mm").format(settings.getAutoBackupTime()));
			assertEquals(30, settings.getBackupReserveDays());
			// no database type: no customer database
			assertNull(settings.getImportJdbcTemplate());
		} finally {
			for (SystemConfig c : rows) {
				c.setConfigValue(null);
			}
			settings.update(rows);
		}
		// With every value null, the defaults are the US locale, an interval of 60, no automatic
		// backup and a 02:00 backup time.
		assertEquals(Locale.US, settings.getLocale());
		assertEquals(60, settings.getScaleMonitorInterval());
		assertFalse(settings.isAutoDatabaseBackup());
		assertEquals("02:00", new SimpleDateFormat("HH:mm").format(settings.getAutoBackupTime()));
	}
}
