-- OHAUS's rows, run after every restore and reset of an OHAUS system: the organisation code the server tells OHAUS by.
INSERT INTO t_system_config (id, config_value) VALUES ('_ORG_CODE', '49')
ON CONFLICT (id) DO UPDATE SET config_value = EXCLUDED.config_value;
