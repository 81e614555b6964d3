-- Update of a database of an earlier version to 1.00.0013. The restore runs it (after the backup, in version order
-- with the other scripts newer than the backup); the tables and columns this version adds are made by the server's
-- schema update, and its rows by mtstar-seed.sql, at the start that follows.
UPDATE t_system_config SET config_value = '1.00.0013' WHERE id = '_VERSION';
