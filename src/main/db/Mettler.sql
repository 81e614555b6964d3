-- Mettler Toledo's rows, run after every restore and reset of a Mettler Toledo system: the scales it supports
-- (id = the device type MTScaleKey reports) and their preset keyboard types.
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
