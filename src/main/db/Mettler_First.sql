-- A reset Mettler Toledo system starts with the installer's settings.
UPDATE t_system_config SET config_value = '60' WHERE id = '_SCALE_MONITOR_INTERVAL';
UPDATE t_system_config SET config_value = '0' WHERE id IN ('_IS_AUTO_ENABLE_SCALE', '_IS_AUTO_DISABLE_SCALE', '_AUTO_DISABLE_SCALE_TIMEOUT',
	'_IS_AUTO_DATABASE_BACKUP', '_DATABASE_BACKUP_BEFORE_RESTORE');
UPDATE t_system_config SET config_value = '02:00' WHERE id = '_AUTO_BACKUP_TIME';
UPDATE t_system_config SET config_value = '30' WHERE id IN ('_SYS_LOG_RESERVE_DAYS', '_BACKUP_RESERVE_DAYS');
