package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.UUID;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.TaskTypeEnums;

/**
 * Builds the task documents given to MTScaleKey. A task run from files names its scale list (DeviceFile) and is
 * identified by the transmission log id; the others get a new id and the (empty) lists their callers fill.
 */
@Component
public class TaskConverter {

	public MTTask convert(String taskId, String scalesFile) {
		MTTask task = create(TaskTypeEnums.TRANSMISSION);
		task.setTaskID(taskId);
		task.setDeviceFile(scalesFile);
		return task;
	}

	/**
	 * @return a query of the state of the tasks listed in TaskIDs
	 */
	public MTTask createQueryTask() {
		MTTask task = create(TaskTypeEnums.QUERY_TASK);
		task.setTaskIDs(new MTTask.TaskIDs());
		return task;
	}

	/**
	 * @return an online check of the scales listed in Scales
	 */
	public MTTask createScaleStatusTask() {
		MTTask task = create(TaskTypeEnums.CHECK_ONLINE);
		task.setScales(new MTTask.Scales());
		return task;
	}

	/**
	 * @return a device status read of the scales listed in Scales (each with its command)
	 */
	public MTTask createScaleUseTask() {
		MTTask task = create(TaskTypeEnums.CHECK_DEVICE_STATUS);
		task.setScales(new MTTask.Scales());
		return task;
	}

	public MTTask createDetectScaleTask() {
		return create(TaskTypeEnums.DETECT_SCALE);
	}

	/**
	 * @return a query of MTScaleKey's own settings
	 */
	public MTTask createScaleKeyStatusTask() {
		return create(TaskTypeEnums.QUERY_STATUS);
	}

	/**
	 * @return a change of the settings listed in Settings
	 */
	public MTTask createSetParamTask() {
		MTTask task = create(TaskTypeEnums.SET_PARAMS);
		task.setSettings(new MTTask.Settings());
		return task;
	}

	private static MTTask create(TaskTypeEnums taskType) {
		MTTask task = new MTTask();
		task.setTaskID(UUID.randomUUID().toString());
		task.setTaskType(taskType);
		return task;
	}
}
