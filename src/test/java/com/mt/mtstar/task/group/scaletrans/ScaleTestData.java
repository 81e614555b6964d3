/*
 * Static helpers shared by the scale tests. They insert rows through TaskTestContext.jdbc(), reset
 * the per-scale files under STATE and build a scale transmission group task. runAgain re-runs a
 * transmission directly through the subTaskMap bean, and deleteAll removes every row keyed on
 * STORE, USER, FOLDER or FOLDER + 1, or on an id starting with st-. transmission() calls user()
 * itself, so callers need no setup order. Test classes call offline() and deleteAll() after each
 * test to reset the shared state.
 */
package com.mt.mtstar.task.group.scaletrans;

import static com.mt.mtstar.task.group.GroupTaskRun.columns;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.task.group.SubTask;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * Rows of the scale tests, written as the web front end writes them: an operator, scales of store 981 (ids "st-..."),
 * PLUs and extra texts of folder 9801, and scale transmission tasks; and what the MTScaleAPI stand-in holds per scale
 * ($MTSCALEAPI_STATE).
 */
final class ScaleTestData {

	/**
	 * Store number of every scale, PLU and task the helpers write; deleteAll keys on it.
	 */
	final static int STORE = 981;

	/**
	 * Folder of the inserted data. Retrieve tests read into FOLDER + 1, which deleteAll also
	 * clears.
	 */
	final static int FOLDER = 9801;

	final static String USER = "st-user";

	/**
	 * MTSCALEAPI_STATE from the environment, or /tmp/mtscaleapi when it is unset; read once when
	 * the class loads.
	 */
	final static File STATE = new File(System.getenv("MTSCALEAPI_STATE") == null ? "/tmp/mtscaleapi" : System.getenv("MTSCALEAPI_STATE"));

	private ScaleTestData() {
	}

	static void user() {
		// on conflict do nothing lets every transmission() call insert the operator without
		// failing on the second call.
		TaskTestContext.jdbc().update("insert into t_user (id, login_name, user_name) values (?, 'scaleop', 'Scale operator') on conflict (id) do nothing", USER);
	}

	/** a scale row; the stand-in forgets what it held for that id */
	static void scale(String id, int scaleNo, String ip, String type, short isTransmit, int onlineStatus) {
		scale(id, scaleNo, ip, type, null, isTransmit, onlineStatus);
	}

	static void scale(String id, int scaleNo, String ip, String type, String subType, short isTransmit, int onlineStatus) {
		// Removes the scales/<id> directory under STATE, so content a previous test sent to a
		// scale with the same id is gone.
		FileUtils.deleteQuietly(new File(STATE, "scales/" + id));
		Date now = new Date();
		TaskTestContext.jdbc().update("insert into t_scale (id, scale_no, scale_name, scale_ip, scale_port, store_no, folder_no, scale_type_id, sub_type_id,"
				+ " online_status, monitor_flag, is_transmit, is_enabled, delete_flag, is_name_sync, c_datetime, m_datetime) values (?, ?, ?, ?,"
				+ " 3001, ?, 0, ?, ?, ?, 1, ?, 1, 0, 0, ?, ?)", id, scaleNo, "Scale " + scaleNo, ip, STORE, type, subType, onlineStatus, isTransmit,
				now, now);
	}

	static void plu(int deptNo, int pluNo, String name, double price) {
		Date now = new Date();
		// Each PLU gets a random id and an et_no equal to its PLU number, so PLU 101 refers to the
		// extra text et(101, ...) writes.
		TaskTestContext.jdbc().update("insert into t_plu (id, folder_no, store_no, dept_no, plu_no, group_no, name_text_a, unit_price_a, et_no, is_enabled,"
				+ " c_datetime, m_datetime) values (?, ?, ?, ?, ?, 0, ?, ?, ?, 1, ?, ?)", UUID.randomUUID().toString(), FOLDER, STORE, deptNo,
				pluNo, name, price, pluNo, now, now);
	}

	static void et(int etNo, String text) {
		Date now = new Date();
		// Extra texts are inserted with department 0.
		TaskTestContext.jdbc().update("insert into t_et (id, folder_no, store_no, dept_no, et_no, text_a, c_datetime, m_datetime) values (?, ?, ?, 0, ?, ?, ?, ?)",
				UUID.randomUUID().toString(), FOLDER, STORE, etNo, text, now, now);
	}

	/** a department, a label, a preset keyboard of type 0023 with one page and one key, a bPro scale config, all of FOLDER */
	static void otherData() {
		Date now = new Date();
		TaskTestContext.jdbc().update("insert into t_dept (id, folder_no, store_no, dept_no, dept_name, is_traceable, c_datetime, m_datetime) values"
				+ " ('st-dept-7', ?, ?, 7, 'Bakery', 0, ?, ?)", FOLDER, STORE, now, now);
		TaskTestContext.jdbc().update("insert into t_label (id, folder_no, store_no, label_no, label_name, c_datetime, m_datetime) values"
				+ " ('st-label-3', ?, ?, 3, 'Label three', ?, ?)", FOLDER, STORE, now, now);
		TaskTestContext.jdbc().update("insert into t_psk_keyboard (id, folder_no, keyboard_type_id, c_datetime, m_datetime) values ('st-psk', ?, '0023', ?, ?)",
				FOLDER, now, now);
		TaskTestContext.jdbc().update("insert into t_psk_page (id, psk_keyboard_id, page_no, page_name, page_type) values ('st-psk-p1', 'st-psk', 1, 'Fruit', 0)");
		TaskTestContext.jdbc().update("insert into t_psk_key (id, psk_page_id, key_no, key_type, key_dest, key_title) values ('st-psk-k1', 'st-psk-p1', 1, 1,"
				+ " '101', 'Apple')");
		TaskTestContext.jdbc().update("insert into t_scale_config (id, folder_no, scale_type_info, config_name, config_value, c_datetime, m_datetime) values"
				+ " ('st-config', ?, 'bPro', 'Display.Contrast', '7', ?, ?)", FOLDER, now, now);
	}

	/** what the stand-in holds of command text (Item, ExtraText, ...) for the scale; "" when nothing */
	static String held(String scaleId, String commandText) throws IOException {
		// Per-scale file scales/<scaleId>/<commandText>.xml under STATE.
		File f = new File(STATE, "scales/" + scaleId + "/" + commandText + ".xml");
		return f.exists() ? FileUtils.readFileToString(f, StandardCharsets.UTF_8) : "";
	}

	/**
	 * A group task of one scale transmission (content info JSON, data selection, scales by id or "" for store 981),
	 * started by the operator by hand (is_scheduled 0: TransStatusBean messages) or scheduled.
	 */
	static GroupTaskRun transmission(int transType, String contentInfo, int dataSelectType, String contentData, String scaleIds,
			boolean scheduled, Object... more) {
		// The operator row must exist before the task is reassigned to USER below.
		user();
		GroupTaskRun run = new GroupTaskRun(TaskTypeEnum.SCALE_TRANSMISSION.value());
		// scale_select_type is 0 for an empty id list (the whole store) and 1 otherwise. The
		// default flags are all 0.
		Map<String, Object> columns = columns("trans_type", transType, "content_info", contentInfo, "data_select_type", dataSelectType,
				"content_data", contentData, "scale_select_type", scaleIds.isEmpty() ? 0 : 1, "scales", scaleIds, "is_by_dept", (short) 0,
				"is_by_category", (short) 0, "is_clear", (short) 0, "can_retry", (short) 0, "is_disable_failed", (short) 0);
		// more is passed to columns() as further name, value pairs; putAll lets them override the
		// defaults, e.g. "is_clear", (short) 1.
		columns.putAll(columns(more));
		run.subTask(0, "t_task_transmission", columns);
		// Moves the task rows that still have creator 'test' and whose sub_tasks mention the
		// transmission type to STORE and USER. is_scheduled is 1 or 0, and deleteAll and
		// lastTransExec find the task by these values.
		TaskTestContext.jdbc().update("update t_task set stores = ?, creator = ?, is_scheduled = ? where creator = 'test' and sub_tasks like ?",
				String.valueOf(STORE), USER, scheduled ? 1 : 0, "%" + TaskTypeEnum.SCALE_TRANSMISSION.value() + "%");
		return run;
	}

	/** the store's last scale transmission execution: task_id, task_exec_id, task_transmission_id, retry_content_info */
	static Map<String, Object> lastTransExec() {
		// Newest execution first by last_b_datetime; queryForMap fails when the store has no
		// execution.
		return TaskTestContext.jdbc().queryForMap("select x.* from t_trans_exec x join t_task_exec e on e.id = x.task_exec_id where x.task_id in"
				+ " (select id from t_task where stores = ?) order by e.last_b_datetime desc limit 1", String.valueOf(STORE));
	}

	/**
	 * Runs the scale transmission of the execution again through the subTaskMap bean, as GroupTaskExecuteJob does for a
	 * retry (retryCount &gt; 0) or with the import info of a preceding import (dataType + folderNo -&gt; version).
	 */
	static SubTaskResultDto runAgain(Map<String, Object> transExec, int retryCount, String version) {
		// Builds the context map the sub task's execute() reads: task and execution ids, sub task
		// info, retry count, is_scheduled 0 and the import info.
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("taskId", transExec.get("task_id"));
		context.put("taskExecId", transExec.get("task_exec_id"));
		SubTaskDto subTask = new SubTaskDto();
		subTask.setId((String) transExec.get("task_transmission_id"));
		subTask.setTaskType(TaskTypeEnum.SCALE_TRANSMISSION.value());
		context.put("subTaskInfo", subTask);
		context.put("retryCount", retryCount);
		context.put("isScheduled", (short) 0);
		Map<String, ImportInfoDto> importInfo = new HashMap<String, ImportInfoDto>();
		if (version != null) {
			ImportInfoDto info = new ImportInfoDto();
			info.setDataType("PLU");
			info.setFolderNo(FOLDER);
			info.setVersion(version);
			// Keyed by data type plus folder number, e.g. "PLU9801", holding that version.
			importInfo.put("PLU" + FOLDER, info);
		}
		// An empty map is still put when version is null, so execute() always finds the key.
		context.put("importInfo", importInfo);
		@SuppressWarnings("unchecked")
		Map<String, SubTask> subTaskMap = TaskTestContext.bean("subTaskMap", Map.class);
		return subTaskMap.get(TaskTypeEnum.SCALE_TRANSMISSION.value()).execute(context);
	}

	static void offline(String... ips) throws IOException {
		// With no arguments the file is emptied. offline("a", "b") writes "a\nb\n".
		FileUtils.writeStringToFile(new File(STATE, "offline"), ips.length == 0 ? "" : String.join("\n", ips) + "\n", StandardCharsets.UTF_8);
	}

	static void deleteAll() {
		JdbcTemplate jdbc = TaskTestContext.jdbc();
		// Subquery text for every task of STORE or created by USER; the rows referring to these
		// tasks are deleted before the tasks themselves.
		String tasks = "select id from t_task where stores = '" + STORE + "' or creator = '" + USER + "'";
		jdbc.update("delete from t_group_task_log_detail where group_task_log_id in (select id from t_task_exec where task_id in (" + tasks + "))");
		jdbc.update("delete from t_task_trans_log_detail where task_trans_log_id in (select id from t_task_trans_log where task_id in (" + tasks + "))");
		jdbc.update("delete from t_task_trans_log where task_id in (" + tasks + ")");
		jdbc.update("delete from t_trans_exec_scale where trans_exec_id in (select id from t_trans_exec where task_id in (" + tasks + "))");
		jdbc.update("delete from t_trans_exec where task_id in (" + tasks + ")");
		// the tasks the server made itself ("Retrieve PLU Name")
		String own = "select id from t_task where creator = '" + USER + "' and task_name = 'Retrieve PLU Name'";
		jdbc.update("delete from t_group_task_log where id in (select id from t_task_exec where task_id in (" + own + "))");
		jdbc.update("delete from t_task_exec where task_id in (" + own + ")");
		jdbc.update("delete from t_task_transmission where task_id in (" + own + ")");
		jdbc.update("delete from t_task where id in (" + own + ")");
		String scales = "select id from t_scale where id like 'st-%'";
		// Rows that refer to a scale are deleted before the scale rows on the next line.
		for (String table : new String[] { "t_task_trans_log_detail", "t_trans_exec_scale", "t_scale_online_log", "t_scale_dept" }) {
			jdbc.update("delete from " + table + " where scale_id in (" + scales + ")");
		}
		jdbc.update("delete from t_scale where id like 'st-%'");
		jdbc.update("delete from t_plu where folder_no in (?, ?)", FOLDER, FOLDER + 1);
		jdbc.update("delete from t_et where folder_no in (?, ?)", FOLDER, FOLDER + 1);
		// Keys are deleted before their pages and pages before their keyboards, which are deleted
		// in the loop below.
		String pages = "select p.id from t_psk_page p join t_psk_keyboard b on b.id = p.psk_keyboard_id where b.folder_no in (" + FOLDER + ", "
				+ (FOLDER + 1) + ")";
		jdbc.update("delete from t_psk_key where psk_page_id in (" + pages + ")");
		jdbc.update("delete from t_psk_page where id in (" + pages + ")");
		for (String table : new String[] { "t_dept", "t_label", "t_psk_keyboard", "t_scale_config", "t_tare", "t_vendor",
				"t_nutrition_information", "t_promotion", "t_special_price" }) {
			jdbc.update("delete from " + table + " where folder_no in (?, ?)", FOLDER, FOLDER + 1);
		}
	}
}
