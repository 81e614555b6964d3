package com.mt.mtstar.common.constant;

/**
 * Data types. value() is the data-type id (ImportTransType id, DataFolder content type, transmitter and
 * scale data service key); scaleKeyType() is the MTScaleKey data name (command text, parsed file prefix,
 * batch writer key).
 */
public enum DataTypeEnum {

	PLU("PLU", "Item"),
	ET("ET", "ExtraText"),
	PRESETKEY("PRESETKEY", "PresetKey"),
	DEVICE_CONFIG("DEVICE_CONFIG", "DeviceConfig"),
	TRACEABILITY("TRACEABILITY", "PrivateTraceInfo"),
	TRANSACTION_LOG("TRANSACTION_LOG", "TransactionLog"),
	BRAM("BRAM", "Bram"),
	FIRMWARE("FIRMWARE", "Firmware");

	private final String value;
	private final String scaleKeyType;

	private DataTypeEnum(String value, String scaleKeyType) {
		this.value = value;
		this.scaleKeyType = scaleKeyType;
	}

	public String value() {
		return value;
	}

	public String scaleKeyType() {
		return scaleKeyType;
	}
}
