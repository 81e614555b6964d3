-- Mettler Toledo's rows, run after every restore and reset of a Mettler Toledo system: the organisation code the
-- server tells Mettler Toledo by (its scale and keyboard types come with mtstar-seed.sql at the next start).
INSERT INTO t_system_config (id, config_value) VALUES ('_ORG_CODE', '01')
ON CONFLICT (id) DO UPDATE SET config_value = EXCLUDED.config_value;
