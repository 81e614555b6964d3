package com.mt.mtstar.common.constant;

/**
 * Return codes of an import component (doImport); the error codes are those of the native parser (see ImportExportUtils.parseReturnCode).
 */
public enum ImportTaskReturnCode {

	SUCCESSFUL(0),
	CONFIGURATION_FILE_PATH_ERROR(1),
	IMPORT_FILE_PATH_ERROR(3),
	LOAD_CONFIGURATION_ERROR(4),
	OPEN_FILE_FAILED(12),
	OUTPUT_DATAS_FAILED(13),
	DATA_FILE_ERROR(15),
	DBI_INIT_ERROR(25),
	DBI_OPEN_DATABASE_ERROR(26);

	private final int value;

	private ImportTaskReturnCode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
