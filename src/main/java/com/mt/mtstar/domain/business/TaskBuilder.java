package com.mt.mtstar.domain.business;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.util.StringUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskSourceEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.entity.Task;

/**
 * Builds the tasks the server creates itself, to run once at once (not yet saved; the id is set).
 */
public final class TaskBuilder {

	private TaskBuilder() {
	}

	/**
	 * A scale status check (isStatusCheck) or scale use-info check of the given scales; their ids go to
	 * subTasks as a comma-separated list.
	 */
	public static Task createImmediateScaleCheck(boolean isStatusCheck, List<String> scaleIds, String creator) {
		Task t = createImmediate(creator, TaskSourceEnum.MANNUAL_IMMEDIATE);
		t.setTaskType(isStatusCheck ? TaskTypeEnum.SCALE_STATUS_CHECK.value() : TaskTypeEnum.SCALE_USE_CHECK.value());
		t.setTaskName(isStatusCheck ? "Scale Status Check" : "Scale Use Info Check");
		t.setSubTasks(StringUtils.collectionToCommaDelimitedString(scaleIds));
		return t;
	}

	/** A group task whose one sub-task is the scale transmission transmissionId. */
	public static Task createImmediateTransmission(String creator, TaskSourceEnum source, String transmissionId)
			throws IOException {
		SubTaskDto subTask = new SubTaskDto();
		subTask.setId(transmissionId);
		subTask.setTaskType(TaskTypeEnum.SCALE_TRANSMISSION.value());
		subTask.setSubTaskIndex(0);

		Task t = createImmediate(creator, source);
		t.setTaskType(TaskTypeEnum.GROUP_TASK.value());
		t.setTaskName("Scale Transmission");
		t.setSubTasks(new ObjectMapper().writeValueAsString(Collections.singletonList(subTask)));
		return t;
	}

	private static Task createImmediate(String creator, TaskSourceEnum source) {
		Date now = new Date();
		Task t = new Task();
		t.setId(UUID.randomUUID().toString());
		t.setTriggerType(TaskTriggerTypeEnum.ONCE.value());
		t.setExecMode(TaskExecModeEnum.IMMEDIATE.value());
		t.setTaskSource(source.value());
		t.setFixedDatetime(now);
		t.setIsSystem(OnOffEnum.OFF.value());
		t.setIsScheduled(OnOffEnum.OFF.value());
		t.setIsEnabled(OnOffEnum.ON.value());
		t.setIsFinished(OnOffEnum.OFF.value());
		t.setDeleteFlag(OnOffEnum.OFF.value());
		t.setCanRetry(OnOffEnum.OFF.value());
		t.setExecCount(0);
		t.setCreator(creator);
		t.setModifier(creator);
		t.setcDatetime(now);
		t.setmDatetime(now);
		return t;
	}
}
