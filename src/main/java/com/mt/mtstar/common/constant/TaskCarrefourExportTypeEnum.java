package com.mt.mtstar.common.constant;

/**
 * Carrefour report types: the TaskCarrefourExport.exportType code, the report file name part and the name
 * of the exporter bean.
 */
public enum TaskCarrefourExportTypeEnum {

	PPC_REPORT(1, "PPC", "pluPriceChangeExporter"),
	SCALE_REPORT(2, "SCALE", "scaleExporter"),
	SCALE_TASK_REPORT(3, "SCALE_TASK", "scaleTaskExporter"),
	STORE_REPORT(4, "STORE", "storeExporter");

	private final int value;
	private final String fileName;
	private final String expoterName;

	private TaskCarrefourExportTypeEnum(int value, String fileName, String expoterName) {
		this.value = value;
		this.fileName = fileName;
		this.expoterName = expoterName;
	}

	public String fileName() {
		return fileName;
	}

	public String expoterName() {
		return expoterName;
	}

	/**
	 * @return the exporter bean name of the given export type, null when unknown
	 */
	public static String getExpoterName(int exportType) {
		for (TaskCarrefourExportTypeEnum e : values()) {
			if (e.value == exportType) {
				return e.expoterName;
			}
		}
		return null;
	}
}
