/*
 * Builds the GroupTaskLogDetail rows for one sub-task. createStartDetail and createEndDetail both
 * begin with the shared create, which fills the common fields, and then mark the row as a start or
 * an end. Only the end row carries the result codes. Each row points at its group log by the
 * TaskExec id alone.
 */
package com.mt.mtstar.domain.business;

import java.util.Date;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.SyncStatusEnum;
import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;

/**
 * Builds the start and end rows that a sub-task writes into its group task log (whose id is the TaskExec id).
 */
public final class GroupTaskLogDetailBuilder {

	private GroupTaskLogDetailBuilder() {
	}

	public static GroupTaskLogDetail createStartDetail(String taskExecId, GroupTaskLogSubTaskTypeEnum subTaskType,
			Date logDatetime) {
		GroupTaskLogDetail detail = create(taskExecId, subTaskType, logDatetime);
		detail.setIsSubtaskStart(OnOffEnum.ON.value());
		return detail;
	}

	public static GroupTaskLogDetail createEndDetail(String taskExecId, GroupTaskLogSubTaskTypeEnum subTaskType,
			Date logDatetime, Integer result, Integer resultDetail) {
		GroupTaskLogDetail detail = create(taskExecId, subTaskType, logDatetime);
		detail.setIsSubtaskStart(OnOffEnum.OFF.value());
		// Both codes may be null and are copied as given.
		detail.setResult(result);
		detail.setResultDetail(resultDetail);
		return detail;
	}

	private static GroupTaskLogDetail create(String taskExecId, GroupTaskLogSubTaskTypeEnum subTaskType,
			Date logDatetime) {
		// A new GroupTaskLog with only its id set, so the detail refers to that execution's log
		// without loading it.
		GroupTaskLog groupTaskLog = new GroupTaskLog();
		groupTaskLog.setId(taskExecId);

		GroupTaskLogDetail detail = new GroupTaskLogDetail();
		detail.setGroupTaskLog(groupTaskLog);
		// Every row built here is a sub-task row, not an operation log row.
		detail.setIsOpLog(OnOffEnum.OFF.value());
		detail.setSubtaskType(subTaskType.value());
		detail.setLogDatetime(logDatetime);
		// Every new row starts unsynchronized; the enum value is narrowed to short to fit the
		// entity's field.
		detail.setSyncStatus(SyncStatusEnum.UNSYNCHRONIZED.value().shortValue());
		return detail;
	}
}
