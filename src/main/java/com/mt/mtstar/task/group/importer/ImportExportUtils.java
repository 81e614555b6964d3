/*
 * Maps a numeric result code from the import/export parser to the matching TaskResultDetailEnum
 * detail value, so callers can record parser failures in the task result terms used by the rest of
 * the task code. It has one static method and keeps no state.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.constant.TaskResultDetailEnum;

public class ImportExportUtils {

	/**
	 * Codes 1 to 33 each select one enum constant and return its value(); any other input,
	 * including 0 and negative numbers, falls to the unknown-error constant. For example, 17
	 * yields IMPORT_PARSER_LOAD_DLL_ERROR.value(), and 40 yields
	 * IMPORT_EXPORT_PARSER_UNKNOWN_ERROR.value(). The int is autoboxed on return, so the result is
	 * never null.
	 */
	public static Integer parseReturnCode(int result) {
		// Every branch of the switch below, default included, assigns res, so this starting 0 is
		// never returned.
		int res = 0;

		// Each case ends in break, so exactly one constant is chosen. Adding a parser code means
		// adding a case here; otherwise it is reported through default as unknown.
		switch (result) {
			case 1:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_CONFIG_FILE_PATH_ERROR.value();
				break;
			case 2:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_TEMPLATE_FILE_PATH_ERROR.value();
				break;
			case 3:
				res = TaskResultDetailEnum.IMPORT_PARSER_SOURCE_FILEPATH_ERROR.value();
				break;
			case 4:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_CONFIGURATION_ERROR.value();
				break;
			case 5:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOG_FOLDER_ERROR.value();
				break;
			case 6:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOG_SETTING_ERROR.value();
				break;
			case 7:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_TEMPLATE_CONFIG_ERROR.value();
				break;
			case 8:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_PYTHON_INIT_ERROR.value();
				break;
			case 9:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value();
				break;
			case 10:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_FETCH_FILE_ERROR.value();
				break;
			case 11:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_CREATE_OUTPUT_OBJECT_ERROR.value();
				break;
			case 12:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_OPEN_FILE_FAILED_ERROR.value();
				break;
			case 13:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_OUTPUT_DATAS_FAILED_ERROR.value();
				break;
			case 14:
				res = TaskResultDetailEnum.IMPORT_PARSER_RESULT_OUTPUT_ERROR.value();
				break;
			case 15:
				res = TaskResultDetailEnum.IMPORT_PARSER_DATA_FILE_ERROR.value();
				break;
			case 16:
				res = TaskResultDetailEnum.IMPORT_PARSER_DLL_NOT_EXIST.value();
				break;
			case 17:
				res = TaskResultDetailEnum.IMPORT_PARSER_LOAD_DLL_ERROR.value();
				break;
			case 18:
				res = TaskResultDetailEnum.IMPORT_PARSER_GET_PROCADDR_ERROR.value();
				break;
			case 19:
				res = TaskResultDetailEnum.EXPORT_PARSER_EXPORT_DLL_ERROR.value();
				break;
			case 20:
				res = TaskResultDetailEnum.EXPORT_PARSER_NO_EXPORT_FILE_ERROR.value();
				break;
			case 21:
				res = TaskResultDetailEnum.EXPORT_PARSER_EXPORT_FILE_WRITE_ERROR.value();
				break;
			case 22:
				res = TaskResultDetailEnum.IMPORT_PARSER_DESERIALIZE_ERROR.value();
				break;
			case 23:
				res = TaskResultDetailEnum.EXPORT_PARSER_EXPORT_DATA_TYPE_ERROR.value();
				break;
			case 24:
				res = TaskResultDetailEnum.EXPORT_PARSER_DELETE_FILE_ERROR.value();
				break;
			case 25:
				res = TaskResultDetailEnum.IMPORT_PARSER_DBI_INIT_ERROR.value();
				break;
			case 26:
				res = TaskResultDetailEnum.IMPORT_PARSER_DBI_OPEN_DATABASE_ERROR.value();
				break;
			case 27:
				res = TaskResultDetailEnum.IMPORT_PARSER_DBI_OPEN_TABLE_ERROR.value();
				break;
			case 28:
				res = TaskResultDetailEnum.IMPORT_PARSER_DBI_NET_INIT_ERROR.value();
				break;
			case 29:
				res = TaskResultDetailEnum.IMPORT_PARSER_DBI_FILE_LOCKED_ERROR.value();
				break;
			case 30:
				res = TaskResultDetailEnum.IMPORT_PARSER_DBI_INVALID_FILE_NAME_ERROR.value();
				break;
			case 31:
				res = TaskResultDetailEnum.IMPORT_PARSER_EXCEPTION_ERROR.value();
				break;
			case 32:
				res = TaskResultDetailEnum.IMPORT_PARSER_EXECUTE_QUERY_ERROR.value();
				break;
			case 33:
				res = TaskResultDetailEnum.IMPORT_PARSER_EXECUTE_UPDATE_ERROR.value();
				break;
			// Catches every code outside 1 to 33. This includes 0, so a zero passed in is reported
			// as an unknown error rather than as success.
			default:
				res = TaskResultDetailEnum.IMPORT_EXPORT_PARSER_UNKNOWN_ERROR.value();
				break;
		}

		// The value comes straight from the enum's value() with no further mapping. Changing an
		// enum value therefore changes what this method returns for that code.
		return res;
	}
}
