/*
 * Assigns each group task sub-task kind an integer code from 1 to 16 and turns a code back into
 * its message key.
 */
package com.mt.mtstar.common.constant;

public enum GroupTaskLogSubTaskTypeEnum {

	SEND_SCALE(1),
	CLEAR_SEND_SCALE(2),
	RETRIEVE_SCALE(3),
	DELETE_SCALE(4),
	IMPORT(5),
	EXPORT(6),
	REPORT_EXPORT(7),
	TRANSACTION_EXPORT(8),
	CARREFOUR_REPORT_EXPORT(9),
	FILE_DELETE(10),
	CUSTOMIZED_COMMAND(11),
	SCALE_STATUS_CHECK(12),
	TRACE_CLEANUP(13),
	PLU_LABEL_NO_CLEANUP(14),
	WALMART_ET_CLEANUP(15),
	WALMART_LABEL_NO_CLEANUP(16);

	private final Integer value;

	private GroupTaskLogSubTaskTypeEnum(int value) {
		this.value = value;
	}

	public Integer value() {
		return value;
	}

	/**
	 * @return the message key of the constant whose value is the given one, null when none
	 */
	public static String getResouceName(Integer value) {
		for (GroupTaskLogSubTaskTypeEnum e : values()) {
			// Compares with equals, so a null or unknown code matches nothing and yields null;
			// code 13 gives ui_enum_group_task_log_sub_task_type_trace_cleanup.
			if (e.value.equals(value)) {
				return "ui_enum_group_task_log_sub_task_type_" + e.name().toLowerCase();
			}
		}
		return null;
	}
}
