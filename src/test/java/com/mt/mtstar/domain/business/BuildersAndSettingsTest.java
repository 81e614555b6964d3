package com.mt.mtstar.domain.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleSelectTypeEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TaskSourceEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskTransmission;

class BuildersAndSettingsTest {

	@Test
	void scaleCheckTaskListsItsScalesAndRunsOnceAtOnce() {
		Task status = TaskBuilder.createImmediateScaleCheck(true, Arrays.asList("s1", "s2"), "listener");
		Task use = TaskBuilder.createImmediateScaleCheck(false, Arrays.asList("s1"), "listener");

		assertNotNull(status.getId());
		assertEquals(TaskTypeEnum.SCALE_STATUS_CHECK.value(), status.getTaskType());
		assertEquals(TaskTypeEnum.SCALE_USE_CHECK.value(), use.getTaskType());
		assertEquals("s1,s2", status.getSubTasks());
		assertEquals(TaskExecModeEnum.IMMEDIATE.value(), status.getExecMode());
		assertEquals(OnOffEnum.OFF.value(), status.getIsScheduled());
		assertEquals(OnOffEnum.ON.value(), status.getIsEnabled());
		assertEquals("listener", status.getCreator());
	}

	@Test
	void transmissionTaskRunsTheTransmissionAsItsOnlySubTask() throws Exception {
		Task t = TaskBuilder.createImmediateTransmission("user-1", TaskSourceEnum.MANNUAL_IMMEDIATE, "trans-1");

		assertEquals(TaskTypeEnum.GROUP_TASK.value(), t.getTaskType());
		assertEquals(TaskSourceEnum.MANNUAL_IMMEDIATE.value(), t.getTaskSource());
		// read as GroupTaskExecuteJob reads it
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		SubTaskDto[] subTasks = mapper.readValue(t.getSubTasks(), SubTaskDto[].class);
		assertEquals(1, subTasks.length);
		assertEquals("trans-1", subTasks[0].getId());
		assertEquals(TaskTypeEnum.SCALE_TRANSMISSION.value(), subTasks[0].getTaskType());
		assertEquals(0, subTasks[0].getSubTaskIndex());
	}

	@Test
	void retrieveTransmissionHasItsIdBeforeSavingAndOneContent() throws Exception {
		ContentInfoDto content = new ContentInfoDto();
		content.setDataType(DataTypeEnum.PLU.value());
		content.setFolderNo(-888);
		content.setIndex(0);

		TaskTransmission tt = TaskTransmissionBuilder.createRetrieve("scale-1", content);

		assertNotNull(tt.getId());
		assertEquals(TransTypeEnum.RETRIEVE.value(), tt.getTransType());
		assertEquals(ScaleSelectTypeEnum.BY_ID.value(), tt.getScaleSelectType());
		assertEquals("scale-1", tt.getScales());
		ContentInfoDto[] contents = new ObjectMapper().readValue(tt.getContentInfo(), ContentInfoDto[].class);
		assertEquals(1, contents.length);
		assertEquals(DataTypeEnum.PLU.value(), contents[0].getDataType());
		assertEquals(Integer.valueOf(-888), contents[0].getFolderNo());
	}

	@Test
	void groupTaskLogDetailsBelongToTheExecutionsLog() {
		Date now = new Date();
		GroupTaskLogDetail start = GroupTaskLogDetailBuilder.createStartDetail("exec-1",
				GroupTaskLogSubTaskTypeEnum.REPORT_EXPORT, now);
		GroupTaskLogDetail end = GroupTaskLogDetailBuilder.createEndDetail("exec-1",
				GroupTaskLogSubTaskTypeEnum.REPORT_EXPORT, now, TaskResultEnum.FAILED.value(), 42);

		assertEquals("exec-1", start.getGroupTaskLog().getId());
		assertEquals(OnOffEnum.ON.value(), start.getIsSubtaskStart());
		assertEquals(OnOffEnum.OFF.value(), start.getIsOpLog());
		assertEquals(GroupTaskLogSubTaskTypeEnum.REPORT_EXPORT.value(), start.getSubtaskType());
		assertNull(start.getResult());
		assertEquals(OnOffEnum.OFF.value(), end.getIsSubtaskStart());
		assertEquals(TaskResultEnum.FAILED.value(), end.getResult());
		assertEquals(Integer.valueOf(42), end.getResultDetail());
		assertEquals(now, end.getLogDatetime());
	}

	private static SystemConfig config(String id, String value) {
		SystemConfig c = new SystemConfig();
		c.setId(id);
		c.setConfigValue(value);
		return c;
	}

	@Test
	void systemConfigSettingsReadTypedValuesAndFallBackToDefaults() {
		SystemConfigSettings settings = SystemConfigSettings.getInstance();
		List<SystemConfig> rows = new ArrayList<SystemConfig>();
		rows.add(config("_LOCALE", "zh_CN"));
		rows.add(config("_SCALE_MONITOR_INTERVAL", "120"));
		rows.add(config("_IS_AUTO_DATABASE_BACKUP", "1"));
		rows.add(config("_IS_AUTO_ENABLE_SCALE", "0"));
		rows.add(config("_AUTO_BACKUP_TIME", "03:30"));
		rows.add(config("_BACKUP_RESERVE_DAYS", "not a number"));
		rows.add(config("_IMPORT_JDBC_URL", "jdbc:postgresql://localhost:5432/customer"));
		try {
			settings.update(rows);

			assertEquals(Locale.SIMPLIFIED_CHINESE, settings.getLocale());
			assertEquals(120, settings.getScaleMonitorInterval());
			assertTrue(settings.isAutoDatabaseBackup());
			assertFalse(settings.isAutoEnableScale());
			assertEquals("03:30", new SimpleDateFormat("HH:mm").format(settings.getAutoBackupTime()));
			assertEquals(30, settings.getBackupReserveDays());
			// no database type: no customer database
			assertNull(settings.getImportJdbcTemplate());
		} finally {
			for (SystemConfig c : rows) {
				c.setConfigValue(null);
			}
			settings.update(rows);
		}
		assertEquals(Locale.US, settings.getLocale());
		assertEquals(60, settings.getScaleMonitorInterval());
		assertFalse(settings.isAutoDatabaseBackup());
		assertEquals("02:00", new SimpleDateFormat("HH:mm").format(settings.getAutoBackupTime()));
	}
}
