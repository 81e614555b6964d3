-- Rows the task server reads, as the installer leaves them. Run at every start after Hibernate's schema update;
-- existing rows are kept (ON CONFLICT DO NOTHING).

-- System configuration (SystemConfigSettings and the keys the jobs read); flags are 1 = on, 0 = off
INSERT INTO t_system_config (id, config_value) VALUES
	('_ORG_CODE', '01'),
	('_VERSION', '1.00.0013'),
	('_LOCALE', 'en_US'),
	('_SYS_LANGUAGE', 'English'),
	('_SYSTEM_MODE', '0'),
	('_SCALE_TRANS_CLASSIFICATION', 'CLASSIFY_IN_DEPT'),
	('_SCALE_MONITOR_INTERVAL', '60'),
	('_IS_AUTO_ENABLE_SCALE', '0'),
	('_IS_AUTO_DISABLE_SCALE', '0'),
	('_AUTO_DISABLE_SCALE_TIMEOUT', '0'),
	('_IS_AUTO_DATABASE_BACKUP', '0'),
	('_AUTO_BACKUP_TIME', '02:00'),
	('_SYS_LOG_RESERVE_DAYS', '30'),
	('_BACKUP_RESERVE_DAYS', '30'),
	('_DATABASE_BACKUP_BEFORE_RESTORE', '0'),
	('_IS_WEEK_BEGIN_ON_MONDAY', '1'),
	('_IMPORT_JDBC_DATABASE_TYPE', ''),
	('_IMPORT_JDBC_URL', ''),
	('_IMPORT_JDBC_USER_NAME', ''),
	('_IMPORT_JDBC_PASSWORD', ''),
	('_IMPORT_JDBC_SQL_ID', '')
ON CONFLICT (id) DO NOTHING;

-- The local store and its licence
INSERT INTO t_store (id, store_no, store_code, store_name, store_ip, folder_no, scale_key_status, creator, modifier, c_datetime, m_datetime, c_location, m_location)
VALUES ('localhost', 1, '1', 'Store', '127.0.0.1', 0, 0, 'system', 'system', now(), now(), 0, 0)
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_lic_info (id) VALUES ('localhost') ON CONFLICT (id) DO NOTHING;

-- The upgrade agent the upgrade check asks (host:port; the agent stand-in of stubs/ listens there)
INSERT INTO t_upgrade_agent (id, agent_url, is_enabled) VALUES ('localhost', 'localhost:8090', 1) ON CONFLICT (id) DO NOTHING;

-- The default folder (0) of each kind of folder-bound data
INSERT INTO t_data_folder (id, folder_no, content_type, folder_name, creator, modifier, c_datetime, m_datetime, c_location, m_location) VALUES
	('PLU.0', 0, 'PLU', 'Default', 'system', 'system', now(), now(), 0, 0),
	('ET.0', 0, 'ET', 'Default', 'system', 'system', now(), now(), 0, 0),
	('PRESETKEY.0', 0, 'PRESETKEY', 'Default', 'system', 'system', now(), now(), 0, 0),
	('DEVICE_CONFIG.0', 0, 'DEVICE_CONFIG', 'Default', 'system', 'system', now(), now(), 0, 0),
	('TRACEABILITY.0', 0, 'TRACEABILITY', 'Default', 'system', 'system', now(), now(), 0, 0),
	('DEPT.0', 0, 'DEPT', 'Default', 'system', 'system', now(), now(), 0, 0)
ON CONFLICT (id) DO NOTHING;

-- The units and print formats of the PLU date offsets (ids = the scale record's UnitOfOffset / PrintFormat)
INSERT INTO t_date_unit (id, unit_name) VALUES
	('day', 'Day'),
	('date', 'Date')
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_date_format (id, format_name) VALUES
	('DATE', 'Date'),
	('DAYS', 'Days')
ON CONFLICT (id) DO NOTHING;

-- Scale types (id = the device type MTScaleKey reports) and the preset keyboard types
INSERT INTO t_scale_type (id, type_name, scalekey_type) VALUES
	('bPro', 'bPro', 'bPro'),
	('bPlus', 'bPlus', 'bPlus'),
	('bMobile', 'bMobile', 'bMobile'),
	('bDrive', 'bDrive', 'bDrive'),
	('FreshBase', 'FreshBase', 'FreshBase'),
	('Skipper 5000', 'Skipper 5000', 'Skipper 5000'),
	('Skipper 7000', 'Skipper 7000', 'Skipper 7000')
ON CONFLICT (id) DO NOTHING;
INSERT INTO t_psk_keyboard_type (id, scale_type_id, scale_type_name, type_name) VALUES
	('0023', 'bPro', 'bPro 0023', 'Keyboard 0023'),
	('0024', 'bPro', 'bPro 0024', 'Keyboard 0024'),
	('0025', 'bPro', 'bPro 0025', 'Keyboard 0025'),
	('0026', 'bPro', 'bPro 0026', 'Keyboard 0026'),
	('0027', 'bPro', 'bPro 0027', 'Keyboard 0027')
ON CONFLICT (id) DO NOTHING;

-- Measure units (MeasureUnitEnum)
INSERT INTO t_measure_unit (id, unit_name) VALUES
	('KGM', 'kg'),
	('PCS', 'pcs')
ON CONFLICT (id) DO NOTHING;

-- Import / transmission data types (id = DataTypeEnum value): table and key columns that match rows across folders
INSERT INTO t_import_trans_type (id, type_name, table_name, pk_fields, scalekey_type, remote_data_flag) VALUES
	('PLU', 'ui_data_type_plu', 't_plu', 'store_no,dept_no,plu_no', 'Item', 1),
	('ET', 'ui_data_type_et', 't_et', 'store_no,et_no', 'ExtraText', 1),
	('PRESETKEY', 'ui_data_type_presetkey', 't_psk_keyboard', 'keyboard_type_id', 'PresetKey', 0),
	('DEVICE_CONFIG', 'ui_data_type_device_config', 't_scale_config', 'scale_type_info,config_name', 'DeviceConfig', 0),
	('TRACEABILITY', 'ui_data_type_traceability', 't_private_trace', 'store_no,dept_no,trace_no', 'PrivateTraceInfo', 0),
	('TRANSACTION_LOG', 'ui_data_type_transaction_log', 't_mttlog_ticket', 'store_no,scale_no,flow_no,trade_time', 'TransactionLog', 0),
	('BRAM', 'ui_data_type_bram', 't_scale_config', 'scale_type_info,config_name', 'Bram', 0),
	('FIRMWARE', 'ui_data_type_firmware', 't_scale_config', 'scale_type_info,config_name', 'Firmware', 0),
	('DEPT', 'ui_data_type_dept', 't_dept', 'store_no,dept_no', 'Department', 1),
	('PLU_ET', 'ui_data_type_plu_et', 't_plu', 'store_no,dept_no,plu_no', 'Item', 1)
ON CONFLICT (id) DO NOTHING;

-- The fields transmitted per data type (id = data type + '.' + field)
INSERT INTO t_data_fields (id, data_type, field_name, caption_name, field_order, is_common_visible, is_list_visible, is_enabled) VALUES
	('PLU.dept_no', 'PLU', 'dept_no', 'ui_plu_dept_no', 1, 1, 1, 1),
	('PLU.plu_no', 'PLU', 'plu_no', 'ui_plu_plu_no', 2, 1, 1, 1),
	('PLU.group_no', 'PLU', 'group_no', 'ui_plu_group_no', 3, 1, 1, 1),
	('PLU.item_no', 'PLU', 'item_no', 'ui_plu_item_no', 4, 1, 1, 1),
	('PLU.name_text_a', 'PLU', 'name_text_a', 'ui_plu_name_text_a', 5, 1, 1, 1),
	('PLU.name_text_b', 'PLU', 'name_text_b', 'ui_plu_name_text_b', 6, 1, 1, 1),
	('PLU.category_no_a', 'PLU', 'category_no_a', 'ui_plu_category_no_a', 7, 1, 1, 1),
	('PLU.category_no_b', 'PLU', 'category_no_b', 'ui_plu_category_no_b', 8, 1, 1, 1),
	('PLU.category_no_c', 'PLU', 'category_no_c', 'ui_plu_category_no_c', 9, 1, 1, 1),
	('PLU.category_no_d', 'PLU', 'category_no_d', 'ui_plu_category_no_d', 10, 1, 1, 1),
	('PLU.category_no_e', 'PLU', 'category_no_e', 'ui_plu_category_no_e', 11, 1, 1, 1),
	('PLU.unit_price_a', 'PLU', 'unit_price_a', 'ui_plu_unit_price_a', 12, 1, 1, 1),
	('PLU.price_change_flag_a', 'PLU', 'price_change_flag_a', 'ui_plu_price_change_flag_a', 13, 1, 1, 1),
	('PLU.discount_flag_a', 'PLU', 'discount_flag_a', 'ui_plu_discount_flag_a', 14, 1, 1, 1),
	('PLU.plu_count_a', 'PLU', 'plu_count_a', 'ui_plu_plu_count_a', 15, 1, 1, 1),
	('PLU.price_unit_a', 'PLU', 'price_unit_a', 'ui_plu_price_unit_a', 16, 1, 1, 1),
	('PLU.price_unit_des_a', 'PLU', 'price_unit_des_a', 'ui_plu_price_unit_des_a', 17, 1, 1, 1),
	('PLU.unit_price_b', 'PLU', 'unit_price_b', 'ui_plu_unit_price_b', 18, 1, 1, 1),
	('PLU.price_change_flag_b', 'PLU', 'price_change_flag_b', 'ui_plu_price_change_flag_b', 19, 1, 1, 1),
	('PLU.discount_flag_b', 'PLU', 'discount_flag_b', 'ui_plu_discount_flag_b', 20, 1, 1, 1),
	('PLU.plu_count_b', 'PLU', 'plu_count_b', 'ui_plu_plu_count_b', 21, 1, 1, 1),
	('PLU.price_unit_b', 'PLU', 'price_unit_b', 'ui_plu_price_unit_b', 22, 1, 1, 1),
	('PLU.price_unit_des_b', 'PLU', 'price_unit_des_b', 'ui_plu_price_unit_des_b', 23, 1, 1, 1),
	('PLU.unit_price_c', 'PLU', 'unit_price_c', 'ui_plu_unit_price_c', 24, 1, 1, 1),
	('PLU.price_change_flag_c', 'PLU', 'price_change_flag_c', 'ui_plu_price_change_flag_c', 25, 1, 1, 1),
	('PLU.discount_flag_c', 'PLU', 'discount_flag_c', 'ui_plu_discount_flag_c', 26, 1, 1, 1),
	('PLU.plu_count_c', 'PLU', 'plu_count_c', 'ui_plu_plu_count_c', 27, 1, 1, 1),
	('PLU.price_unit_c', 'PLU', 'price_unit_c', 'ui_plu_price_unit_c', 28, 1, 1, 1),
	('PLU.price_unit_des_c', 'PLU', 'price_unit_des_c', 'ui_plu_price_unit_des_c', 29, 1, 1, 1),
	('PLU.unit_price_d', 'PLU', 'unit_price_d', 'ui_plu_unit_price_d', 30, 1, 1, 1),
	('PLU.price_change_flag_d', 'PLU', 'price_change_flag_d', 'ui_plu_price_change_flag_d', 31, 1, 1, 1),
	('PLU.discount_flag_d', 'PLU', 'discount_flag_d', 'ui_plu_discount_flag_d', 32, 1, 1, 1),
	('PLU.plu_count_d', 'PLU', 'plu_count_d', 'ui_plu_plu_count_d', 33, 1, 1, 1),
	('PLU.price_unit_d', 'PLU', 'price_unit_d', 'ui_plu_price_unit_d', 34, 1, 1, 1),
	('PLU.price_unit_des_d', 'PLU', 'price_unit_des_d', 'ui_plu_price_unit_des_d', 35, 1, 1, 1),
	('PLU.unit_price_e', 'PLU', 'unit_price_e', 'ui_plu_unit_price_e', 36, 1, 1, 1),
	('PLU.price_change_flag_e', 'PLU', 'price_change_flag_e', 'ui_plu_price_change_flag_e', 37, 1, 1, 1),
	('PLU.discount_flag_e', 'PLU', 'discount_flag_e', 'ui_plu_discount_flag_e', 38, 1, 1, 1),
	('PLU.plu_count_e', 'PLU', 'plu_count_e', 'ui_plu_plu_count_e', 39, 1, 1, 1),
	('PLU.price_unit_e', 'PLU', 'price_unit_e', 'ui_plu_price_unit_e', 40, 1, 1, 1),
	('PLU.price_unit_des_e', 'PLU', 'price_unit_des_e', 'ui_plu_price_unit_des_e', 41, 1, 1, 1),
	('PLU.unit_price_f', 'PLU', 'unit_price_f', 'ui_plu_unit_price_f', 42, 1, 1, 1),
	('PLU.price_change_flag_f', 'PLU', 'price_change_flag_f', 'ui_plu_price_change_flag_f', 43, 1, 1, 1),
	('PLU.discount_flag_f', 'PLU', 'discount_flag_f', 'ui_plu_discount_flag_f', 44, 1, 1, 1),
	('PLU.plu_count_f', 'PLU', 'plu_count_f', 'ui_plu_plu_count_f', 45, 1, 1, 1),
	('PLU.price_unit_f', 'PLU', 'price_unit_f', 'ui_plu_price_unit_f', 46, 1, 1, 1),
	('PLU.price_unit_des_f', 'PLU', 'price_unit_des_f', 'ui_plu_price_unit_des_f', 47, 1, 1, 1),
	('PLU.label_no_a', 'PLU', 'label_no_a', 'ui_plu_label_no_a', 48, 1, 1, 1),
	('PLU.label_no_b', 'PLU', 'label_no_b', 'ui_plu_label_no_b', 49, 1, 1, 1),
	('PLU.label_no_c', 'PLU', 'label_no_c', 'ui_plu_label_no_c', 50, 1, 1, 1),
	('PLU.et_no', 'PLU', 'et_no', 'ui_plu_et_no', 51, 1, 1, 1),
	('PLU.tare_no_a', 'PLU', 'tare_no_a', 'ui_plu_tare_no_a', 52, 1, 1, 1),
	('PLU.tax_rule_no_a', 'PLU', 'tax_rule_no_a', 'ui_plu_tax_rule_no_a', 53, 1, 1, 1),
	('PLU.fix_weight', 'PLU', 'fix_weight', 'ui_plu_fix_weight', 54, 1, 1, 1),
	('PLU.packed_date', 'PLU', 'packed_date', 'ui_plu_packed_date', 55, 1, 1, 1),
	('PLU.sell_by_date', 'PLU', 'sell_by_date', 'ui_plu_sell_by_date', 56, 1, 1, 1),
	('PLU.best_before_date', 'PLU', 'best_before_date', 'ui_plu_best_before_date', 57, 1, 1, 1),
	('PLU.packed_date_unit', 'PLU', 'packed_date_unit', 'ui_plu_packed_date_unit', 58, 1, 1, 1),
	('PLU.sell_by_date_unit', 'PLU', 'sell_by_date_unit', 'ui_plu_sell_by_date_unit', 59, 1, 1, 1),
	('PLU.best_before_date_unit', 'PLU', 'best_before_date_unit', 'ui_plu_best_before_date_unit', 60, 1, 1, 1),
	('PLU.packed_date_format', 'PLU', 'packed_date_format', 'ui_plu_packed_date_format', 61, 1, 1, 1),
	('PLU.sell_by_date_format', 'PLU', 'sell_by_date_format', 'ui_plu_sell_by_date_format', 62, 1, 1, 1),
	('PLU.best_before_date_format', 'PLU', 'best_before_date_format', 'ui_plu_best_before_date_format', 63, 1, 1, 1),
	('PLU.is_print_packed_date', 'PLU', 'is_print_packed_date', 'ui_plu_is_print_packed_date', 64, 1, 1, 1),
	('PLU.is_print_sell_by_date', 'PLU', 'is_print_sell_by_date', 'ui_plu_is_print_sell_by_date', 65, 1, 1, 1),
	('PLU.is_print_best_before_date', 'PLU', 'is_print_best_before_date', 'ui_plu_is_print_best_before_date', 66, 1, 1, 1),
	('PLU.is_traceable', 'PLU', 'is_traceable', 'ui_plu_is_traceable', 67, 1, 1, 1),
	('PLU.trace_no', 'PLU', 'trace_no', 'ui_plu_trace_no', 68, 1, 1, 1),
	('PLU.price_rule_no', 'PLU', 'price_rule_no', 'ui_plu_price_rule_no', 69, 1, 1, 1),
	('PLU.barcode_no', 'PLU', 'barcode_no', 'ui_plu_barcode_no', 70, 1, 1, 1),
	('PLU.nutrition_no', 'PLU', 'nutrition_no', 'ui_plu_nutrition_no', 71, 1, 1, 1),
	('PLU.graphic_no_a', 'PLU', 'graphic_no_a', 'ui_plu_graphic_no_a', 72, 1, 1, 1),
	('PLU.graphic_no_b', 'PLU', 'graphic_no_b', 'ui_plu_graphic_no_b', 73, 1, 1, 1),
	('PLU.graphic_no_c', 'PLU', 'graphic_no_c', 'ui_plu_graphic_no_c', 74, 1, 1, 1),
	('PLU.is_enabled', 'PLU', 'is_enabled', 'ui_plu_is_enabled', 75, 1, 1, 1),
	('PLU.plu_stagger_prices', 'PLU', 'plu_stagger_prices', 'ui_plu_plu_stagger_prices', 76, 1, 1, 1),
	('ET.dept_no', 'ET', 'dept_no', 'ui_et_dept_no', 1, 1, 1, 1),
	('ET.et_no', 'ET', 'et_no', 'ui_et_et_no', 2, 1, 1, 1),
	('ET.text_a', 'ET', 'text_a', 'ui_et_text_a', 3, 1, 1, 1),
	('ET.text_b', 'ET', 'text_b', 'ui_et_text_b', 4, 1, 1, 1),
	('ET.text_c', 'ET', 'text_c', 'ui_et_text_c', 5, 1, 1, 1),
	('ET.text_d', 'ET', 'text_d', 'ui_et_text_d', 6, 1, 1, 1),
	('ET.text_e', 'ET', 'text_e', 'ui_et_text_e', 7, 1, 1, 1),
	('ET.text_f', 'ET', 'text_f', 'ui_et_text_f', 8, 1, 1, 1),
	('ET.text_g', 'ET', 'text_g', 'ui_et_text_g', 9, 1, 1, 1),
	('ET.text_h', 'ET', 'text_h', 'ui_et_text_h', 10, 1, 1, 1),
	('ET.font_size_a', 'ET', 'font_size_a', 'ui_et_font_size_a', 11, 1, 1, 1),
	('ET.font_size_b', 'ET', 'font_size_b', 'ui_et_font_size_b', 12, 1, 1, 1),
	('ET.font_size_c', 'ET', 'font_size_c', 'ui_et_font_size_c', 13, 1, 1, 1),
	('ET.font_size_d', 'ET', 'font_size_d', 'ui_et_font_size_d', 14, 1, 1, 1),
	('ET.font_size_e', 'ET', 'font_size_e', 'ui_et_font_size_e', 15, 1, 1, 1),
	('ET.font_size_f', 'ET', 'font_size_f', 'ui_et_font_size_f', 16, 1, 1, 1),
	('ET.font_size_g', 'ET', 'font_size_g', 'ui_et_font_size_g', 17, 1, 1, 1),
	('ET.font_size_h', 'ET', 'font_size_h', 'ui_et_font_size_h', 18, 1, 1, 1),
	('TRACEABILITY.dept_no', 'TRACEABILITY', 'dept_no', 'ui_traceability_dept_no', 1, 1, 1, 1),
	('TRACEABILITY.trace_no', 'TRACEABILITY', 'trace_no', 'ui_traceability_trace_no', 2, 1, 1, 1),
	('TRACEABILITY.short_code', 'TRACEABILITY', 'short_code', 'ui_traceability_short_code', 3, 1, 1, 1),
	('TRACEABILITY.is_national_code', 'TRACEABILITY', 'is_national_code', 'ui_traceability_is_national_code', 4, 1, 1, 1),
	('TRACEABILITY.generate_datetime', 'TRACEABILITY', 'generate_datetime', 'ui_traceability_generate_datetime', 5, 1, 1, 1),
	('TRACEABILITY.seq_datetime', 'TRACEABILITY', 'seq_datetime', 'ui_traceability_seq_datetime', 6, 1, 1, 1),
	('TRACEABILITY.expired_date', 'TRACEABILITY', 'expired_date', 'ui_traceability_expired_date', 7, 1, 1, 1),
	('TRACEABILITY.description', 'TRACEABILITY', 'description', 'ui_traceability_description', 8, 1, 1, 1)
ON CONFLICT (id) DO NOTHING;

-- System tasks (id = task type = the key of the scheduler's system job map), scheduled by cron expression;
-- SystemConfigService rewrites the expressions of SCALE_STATUS_CHECK (_SCALE_MONITOR_INTERVAL) and BACKUP (_AUTO_BACKUP_TIME)
INSERT INTO t_task (id, task_type, task_name, is_system, is_scheduled, is_enabled, is_finished, delete_flag, can_retry, exec_mode,
	trigger_type, cron_expression, exec_count, creator, modifier, c_datetime, m_datetime, c_location, m_location) VALUES
	('SCALE_STATUS_CHECK', 'SCALE_STATUS_CHECK', 'Scale status check', 1, 0, 1, 0, 0, 0, 2, 3, '0 0/1 * * * ?', 0, 'system', 'system', timestamp '2000-01-01 00:00:00', timestamp '2000-01-01 00:00:00', 0, 0),
	('SCALE_USE_CHECK', 'SCALE_USE_CHECK', 'Scale use check', 1, 0, 1, 0, 0, 0, 2, 3, '0 30 0/1 * * ?', 0, 'system', 'system', timestamp '2000-01-01 00:00:00', timestamp '2000-01-01 00:00:00', 0, 0),
	('SCALEKEY_STATUS_CHECK', 'SCALEKEY_STATUS_CHECK', 'MTScaleKey status check', 1, 0, 1, 0, 0, 0, 2, 3, '30 0/1 * * * ?', 0, 'system', 'system', timestamp '2000-01-01 00:00:00', timestamp '2000-01-01 00:00:00', 0, 0),
	('CLEAN', 'CLEAN', 'Auto clean', 1, 0, 1, 0, 0, 0, 2, 3, '0 0 1 * * ?', 0, 'system', 'system', timestamp '2000-01-01 00:00:00', timestamp '2000-01-01 00:00:00', 0, 0),
	('BACKUP', 'BACKUP', 'Auto database backup', 1, 0, 1, 0, 0, 0, 2, 3, '0 0 2 * * ?', 0, 'system', 'system', timestamp '2000-01-01 00:00:00', timestamp '2000-01-01 00:00:00', 0, 0),
	('CHECK_UPGRADE', 'CHECK_UPGRADE', 'Upgrade check', 1, 0, 1, 0, 0, 0, 2, 3, '0 0 3 * * ?', 0, 'system', 'system', timestamp '2000-01-01 00:00:00', timestamp '2000-01-01 00:00:00', 0, 0)
ON CONFLICT (id) DO NOTHING;
