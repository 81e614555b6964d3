package com.mt.mtstar.task.group;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mt.mtstar.common.constant.TaskStatusEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.scheduler.TaskScheduler;

/**
 * A group task to run once, now, written as the web front end writes it (a t_task row whose sub_tasks JSON names the sub
 * tasks, one row of its own per sub task), run through the server's scheduler (TaskGetReadyJob, GroupTaskExecuteJob
 * and the subTaskMap beans) of {@link TaskTestContext}.
 */
public class GroupTaskRun {

	/**
	 * Random ids keep runs apart in the shared database.
	 */
	private final String taskId = UUID.randomUUID().toString();

	private final List<String> subTaskIds = new ArrayList<String>();

	private final List<String> subTaskTables = new ArrayList<String>();

	/** the execution's result and result detail, when finished */
	private Integer result;

	private Integer resultDetail;

	public GroupTaskRun(String... taskTypes) {
		StringBuilder subTasks = new StringBuilder("[");
		for (int i = 0; i < taskTypes.length; i++) {
			subTaskIds.add(UUID.randomUUID().toString());
			// E.g. types A and B give
			// [{"id":"u1","taskType":"A","subTaskIndex":0},{"id":"u2","taskType":"B","subTaskIndex":1}],
			// with u1 and u2 the random ids.
			subTasks.append(i > 0 ? "," : "").append("{\"id\":\"").append(subTaskIds.get(i)).append("\",\"taskType\":\"")
					.append(taskTypes[i]).append("\",\"subTaskIndex\":").append(i).append("}");
		}
		subTasks.append("]");
		Date now = new Date();
		TaskTestContext.jdbc().update("insert into t_task (id, task_no, task_name, task_type, trigger_type, exec_mode, is_scheduled, is_enabled,"
				+ " is_finished, is_system, delete_flag, exec_count, can_retry, sub_tasks, creator, modifier, fixed_datetime, c_datetime,"
				+ " m_datetime) values (?, 0, 'sub task test', 'GROUP_TASK', 1, 1, 1, 1, 0, 0, 0, 0, 0, ?, 'test', 'test', ?, ?, ?)", taskId,
				subTasks.toString(), now, now, now);
	}

	/** writes the row of sub task index: its id, task id and these columns */
	public GroupTaskRun subTask(int index, String table, Map<String, Object> columns) {
		// Copied, so the caller's map is unchanged; id and task_id replace same-named keys, and
		// one iteration order keeps names and values aligned.
		Map<String, Object> values = new LinkedHashMap<String, Object>(columns);
		// index must be below the number of task types given to the constructor.
		values.put("id", subTaskIds.get(index));
		values.put("task_id", taskId);
		StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (")
				.append(String.join(", ", values.keySet())).append(") values (");
		for (int i = 0; i < values.size(); i++) {
			sql.append(i > 0 ? ", ?" : "?");
		}
		TaskTestContext.jdbc().update(sql.append(")").toString(), values.values().toArray());
		// Remembered so delete() clears this table too.
		subTaskTables.add(table);
		return this;
	}

	/** schedules the task (as the ADD of the web front end does) and waits until its execution has finished */
	public GroupTaskRun run() throws InterruptedException {
		// Read back through TaskService so the header holds what the server itself reads.
		Task task = TaskTestContext.bean(TaskService.class).find(taskId);
		TaskTestContext.bean("taskScheduler", TaskScheduler.class).schedule(new TaskHeader(task));
		// Waits up to 60 s and throws rather than leave the result null.
		if (!TaskTestContext.await(60000L, () -> TaskTestContext.jdbc().queryForObject(
				"select count(*) from t_task_exec where task_id = ? and status = ?", Integer.class, taskId,
				TaskStatusEnum.FINISHED.value()) > 0)) {
			throw new IllegalStateException("the task has not finished");
		}
		// queryForMap throws unless exactly one execution exists, so the task must have run once.
		Map<String, Object> exec = TaskTestContext.jdbc().queryForMap("select result, result_detail from t_task_exec where task_id = ?", taskId);
		result = (Integer) exec.get("result");
		resultDetail = (Integer) exec.get("result_detail");
		return this;
	}

	public Integer getResult() {
		return result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	/** deletes the task with its rows */
	public void delete() {
		JdbcTemplate jdbc = TaskTestContext.jdbc();
		String execs = "select id from t_task_exec where task_id = ?";
		// Children go before parents: log details, import logs, logs whose ids are the execution
		// ids, then executions, sub task rows and the task.
		jdbc.update("delete from t_group_task_log_detail where group_task_log_id in (" + execs + ")", taskId);
		jdbc.update("delete from t_import_log_detail where import_log_id in (select id from t_import_log where task_exec_id in ("
				+ execs + "))", taskId);
		jdbc.update("delete from t_import_log where task_exec_id in (" + execs + ")", taskId);
		jdbc.update("delete from t_group_task_log where id in (" + execs + ")", taskId);
		jdbc.update("delete from t_task_exec where task_id = ?", taskId);
		for (String table : subTaskTables) {
			jdbc.update("delete from " + table + " where task_id = ?", taskId);
		}
		jdbc.update("delete from t_task where id = ?", taskId);
	}

	/** names and values, in pairs, as a map (of a sub task row's columns) */
	public static Map<String, Object> columns(Object... namesAndValues) {
		Map<String, Object> columns = new HashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// An odd count throws on the last name; a repeated name keeps its last value.
			columns.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return columns;
	}

	/**
	 * Lays out the child JVM's part of the test home: &lt;home&gt;/jre/bin/java (the stand-in script),
	 * &lt;home&gt;/lib/native (the native stand-ins) and &lt;home&gt;/taskserver/lib/mtstar-task.jar (a manifest naming the
	 * test class path).
	 */
	public static synchronized void layOutHome() throws IOException {
		File home = TaskTestContext.HOME;
		File jar = new File(home, "taskserver/lib/mtstar-task.jar");
		// The jar is written last, so its presence means the whole layout is done and a half-made
		// home is completed on the next call.
		if (jar.exists()) {
			return;
		}
		File java = new File(home, "jre/bin/java");
		if (!java.exists()) {
			FileUtils.copyFile(new File("stubs/jre/java"), java);
			java.setExecutable(true);
		}
		File nativeDir = new File(home, "lib/native");
		if (!nativeDir.exists()) {
			// Only the parent is made: createSymbolicLink fails if the link path already exists.
			nativeDir.getParentFile().mkdirs();
			Files.createSymbolicLink(nativeDir.toPath(), new File(System.getProperty("jna.library.path")).getAbsoluteFile().toPath());
		}
		StringBuilder classPath = new StringBuilder();
		// Surefire's test class path when it is set, otherwise the JVM's.
		String testClassPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : testClassPath.split(File.pathSeparator)) {
			// Class-Path takes space-separated URLs; a directory's URL ends in '/' only when it
			// exists at conversion.
			classPath.append(new File(entry).getAbsoluteFile().toURI().toURL()).append(' ');
		}
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath.toString().trim());
		jar.getParentFile().mkdirs();
		// The jar holds nothing but its manifest; only the Class-Path it names is used.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
	}
}
