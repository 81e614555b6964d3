/*
 * Drives ImporterSubTask directly, persisting a Task, a TaskImport and a TaskExec and then calling
 * execute with the sub task id and the exec id. The importFile overloads build a file import from
 * a source path and a template, and importThroughAdaptor builds one that reads through a
 * registered adaptor module. Both end in run, which can first post a JMS message and then returns
 * the result, the import log id and the result detail. All tests share one PLU folder, one ET
 * folder and one creating user, set up once. Each test starts with those folders empty, and stop
 * removes everything reachable from the user's tasks.
 */
package com.mt.mtstar.task.group.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.mt.mtstar.task.group.GroupTaskRun.columns;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.ImportAdaptor;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.entity.User;
import com.mt.mtstar.service.auth.UserService;
import com.mt.mtstar.service.system.ImportTransTypeService;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskImportService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * File import through ImporterSubTask as the server wires it: the source is parsed by the MTImport engine stand-in in
 * a child JVM (&lt;home&gt;/jre/bin/java, the shims in lib/native) and written into PLU and ET rows of folder 9201.
 */
class ImporterSubTaskTest {

	/**
	 * Folder number of both data folders; every cleanup and count filters on it, so rows of other
	 * folders are left alone.
	 */
	private final static int FOLDER = 9201;

	/**
	 * Working directory for sources, templates and backups, deleted after all tests.
	 */
	private final static File DIR = new File(TaskTestContext.HOME, "import");

	/**
	 * Creator of every task built here; stop finds the tasks to delete through it.
	 */
	private static String userId;

	@BeforeAll
	static void start() throws Exception {
		GroupTaskRun.layOutHome();
		// One data folder per content type, keyed as type.folder; on conflict do nothing lets a
		// row left from an earlier run stay instead of failing the insert.
		for (String type : new String[] { "PLU", "ET" }) {
			TaskTestContext.jdbc().update("insert into t_data_folder (id, folder_no, content_type, folder_name, creator, modifier, c_datetime,"
					+ " m_datetime, c_location, m_location) values (?, ?, ?, 'import test', 'system', 'system', now(), now(), 0, 0)"
					+ " on conflict (id) do nothing", type + "." + FOLDER, FOLDER, type);
		}
		// The user must exist before any task names it as creator.
		User user = new User();
		user.setId(UUID.randomUUID().toString());
		user.setLoginName("importtest");
		TaskTestContext.bean(UserService.class).create(user);
		userId = user.getId();
	}

	@AfterAll
	static void stop() {
		JdbcTemplate jdbc = TaskTestContext.jdbc();
		jdbc.update("delete from t_plu where folder_no = ?", FOLDER);
		jdbc.update("delete from t_et where folder_no = ?", FOLDER);
		// Subquery of this user's task ids, reused so that child rows go before their tasks.
		String tasks = "(select id from t_task where creator = ?)";
		// Log details go first because they hang off import logs, which in turn hang off the
		// tasks.
		jdbc.update("delete from t_import_log_detail where import_log_id in (select id from t_import_log where task_id in "
				+ tasks + ")", userId);
		for (String table : new String[] { "t_import_log", "t_task_exec", "t_task_import" }) {
			jdbc.update("delete from " + table + " where task_id in " + tasks, userId);
		}
		jdbc.update("delete from t_task where creator = ?", userId);
		// Removes the adaptor rows importThroughAdaptor created, recognised by their .ini path,
		// once no task import refers to them; the is not null filter matters because not in over a
		// list containing a null matches no row.
		jdbc.update("delete from t_import_adaptor where adaptor_path_name like '%.ini' and id not in"
				+ " (select import_adaptor_id from t_task_import where import_adaptor_id is not null)");
		jdbc.update("delete from t_user where id = ?", userId);
		FileUtils.deleteQuietly(DIR);
	}

	@BeforeEach
	void clearFolder() {
		// The counts in each test assume an empty folder, so rows left by an earlier test are
		// cleared first.
		TaskTestContext.jdbc().update("delete from t_plu where folder_no = ?", FOLDER);
		TaskTestContext.jdbc().update("delete from t_et where folder_no = ?", FOLDER);
	}

	/**
	 * A file import of CONTENT with no JMS message.
	 */
	private static Object[] importFile(File source, File template, Map<String, Object> properties) throws Exception {
		return importFile(source, template, properties, null, null);
	}

	private static Object[] importFile(File source, File template, Map<String, Object> properties, String queue,
			String message) throws Exception {
		// Passes plain paths so the full overload can also take a wildcard path or an empty
		// template.
		return importFile(CONTENT, source.getPath(), template.getPath(), properties, queue, message);
	}

	/**
	 * Writes under DIR in UTF-8, creating the directory if needed and replacing any earlier file
	 * of that name.
	 */
	private static File write(String name, String text) throws IOException {
		File file = new File(DIR, name);
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	private static final String CSV_TEMPLATE = "<Configuration xmlns=\"urn:mtstar:importproxy\"><MTTemplateConfiguration>"
			+ "<MTFileSetting><DataSourceFormat>CSV</DataSourceFormat><TitleLine>1</TitleLine><CSVDataStart>2</CSVDataStart>"
			+ "<ExcelDataStart>0</ExcelDataStart><SheetIndex>1</SheetIndex><UseSeperator>true</UseSeperator>"
			+ "<Seperator>;</Seperator><TextFormat>Auto</TextFormat></MTFileSetting><MTFieldList>"
			+ "<MTFieldItem><FieldName>PluNo</FieldName><ColumnIndex>1</ColumnIndex></MTFieldItem>"
			+ "<MTFieldItem><FieldName>EtNo</FieldName><ColumnIndex>1</ColumnIndex></MTFieldItem>"
			+ "<MTFieldItem><FieldName>NameTextA</FieldName><ColumnIndex>2</ColumnIndex></MTFieldItem>"
			+ "<MTFieldItem><FieldName>UnitPriceA</FieldName><ColumnIndex>3</ColumnIndex></MTFieldItem>"
			+ "<MTFieldItem><FieldName>TextA</FieldName><ColumnIndex>4</ColumnIndex></MTFieldItem>"
			+ "<MTFieldItem><FieldName>PriceUnitA</FieldName><DefaultValue>KGM</DefaultValue></MTFieldItem>"
			+ "</MTFieldList></MTTemplateConfiguration></Configuration>";

	/**
	 * Two targets, PLU items and extra texts, both written into FOLDER.
	 */
	private static final String CONTENT = "[{\"importType\":\"PLU\",\"importScaleKeyType\":\"Item\",\"folderNo\":" + FOLDER
			+ "},{\"importType\":\"ET\",\"importScaleKeyType\":\"ExtraText\",\"folderNo\":" + FOLDER + "}]";

	@Test
	void csvIsImportedIntoPluAndEtOfTheFolderAndMergedOnTheNextRun() throws Exception {
		File template = write("plu.xml", CSV_TEMPLATE);
		write("plu_.py", "");
		// Of the four data rows, x3 has no numeric PLU number and should fail to parse.
		File source = write("plu.csv", "PLU;Name;Price;Text\n1;Apple;1.20;Fresh apples\n2;Pear;2.50;Juicy pears\n"
				+ "x3;Broken;1.00;a row that does not parse\n4;Plum;0.90;Plums\n");

		// No extra properties, so every switch stays at the OFF default from taskImport.
		Object[] result = importFile(source, template, columns());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		// Rows 1, 2 and 4 are written, giving 3 PLUs.
		assertEquals(3, count("select count(*) from t_plu where folder_no = " + FOLDER));
		// Their ET texts all end in s while the failed row's text does not, so exactly those 3 ET
		// rows match.
		assertEquals(3, count("select count(*) from t_et where folder_no = " + FOLDER + " and text_a like '%s'"));
		// The one row x3 is counted as a parse failure.
		assertEquals(1, count("select parse_fail_count from t_import_log where id = '" + result[1] + "'"));

		// the next run merges: a changed price, a new PLU, the others stay
		write("plu.csv", "PLU;Name;Price;Text\n2;Pear;2.70;Juicy pears\n5;Kiwi;3.00;Kiwis\n");
		// Same source path with new content: rows 2 and 5.
		result = importFile(source, template, columns());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		// PLUs 1, 2 and 4 stay, 2 is updated and 5 is added, giving 4.
		assertEquals(4, count("select count(*) from t_plu where folder_no = " + FOLDER));
		// 2.70 times 100, rounded, is 270, showing the new price replaced 2.50.
		assertEquals(270, count("select round(unit_price_a * 100) from t_plu where folder_no = " + FOLDER + " and plu_no = 2"));

		// with isClear only the rows of the source remain
		result = importFile(source, template, columns("isClear", OnOffEnum.ON.value()));
		// After clearing first, only PLUs 2 and 5 from the source remain.
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		assertEquals(2, count("select count(*) from t_plu where folder_no = " + FOLDER));

		// a difference import of rows without date units or formats
		result = importFile(source, template, columns("isImportDiff", OnOffEnum.ON.value()));
		// Re-importing the same two rows as a difference leaves the count at 2.
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		assertEquals(2, count("select count(*) from t_plu where folder_no = " + FOLDER));
	}

	@Test
	void aMissingSourceFails() throws Exception {
		// none.csv is never written, so fetching the source fails before any parsing.
		Object[] result = importFile(new File(DIR, "none.csv"), write("plu.xml", CSV_TEMPLATE), columns());
		assertEquals(TaskResultEnum.FAILED.value(), result[0]);
		assertEquals(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value(), result[2]);
	}

	@Test
	void databaseRowsAreImportedThroughTheJavaAdaptor() throws Exception {
		// Quoted aliases keep the mixed-case names, which match the CSV template's PluNo,
		// NameTextA and UnitPriceA, from being folded to lower case by PostgreSQL.
		File sql = write("plu.sql", "select * from (values (21, 'Melon', 4.5), (22, 'Lemon', 0.8))"
				+ " as customer(\"PluNo\", \"NameTextA\", \"UnitPriceA\")");
		// PLU target only, into FOLDER.
		String plu = "[{\"importType\":\"PLU\",\"importScaleKeyType\":\"Item\",\"folderNo\":" + FOLDER + "}]";
		// A Java adaptor whose source is the path of the SQL file, run against the test's own
		// database.
		Object[] result = importThroughAdaptor(plu, "MTCommonDatabase", Boolean.TRUE, sql.getPath());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		// Both rows, 21 and 22, reach the folder.
		assertEquals(2, count("select count(*) from t_plu where folder_no = " + FOLDER + " and plu_no in (21, 22)"));

		// the Vanguard adaptor skips a row without a PLU number
		sql = write("vanguard.sql", "select * from (values (23, 'Kiwi'), (null, 'none')) as customer(plu_nr, \"Art_Bez\")");
		// The null plu_nr row must not make the import fail, and PLU 23 must arrive.
		result = importThroughAdaptor(plu, "MTVanguard", Boolean.TRUE, sql.getPath());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		assertEquals(1, count("select count(*) from t_plu where folder_no = " + FOLDER + " and plu_no = 23"));
	}

	@Test
	void aNativeAdaptorIsMissing() throws Exception {
		// A module registered as not Java, with an empty source, fails with the parser-missing
		// detail.
		Object[] result = importThroughAdaptor(CONTENT, "MTCustomerPlugin", Boolean.FALSE, "");
		assertEquals(TaskResultEnum.FAILED.value(), result[0]);
		assertEquals(TaskResultDetailEnum.IMPORT_PARSER_DLL_NOT_EXIST.value(), result[2]);
	}

	@Test
	void theWalmartDeletedItemAdaptorDeletesTheListedPlusWithTheirEts() throws Exception {
		File template = write("plu.xml", CSV_TEMPLATE);
		write("plu_.py", "");
		// Seeds PLUs and ETs 1, 2 and 4 through the CSV template.
		importFile(write("plu.csv", "PLU;Name;Price;Text\n1;Apple;1.20;Apples\n2;Pear;2.50;Pears\n4;Plum;0.90;Plums\n"), template,
				columns());
		// the adaptor's config file, found by its name in lib/native, is the template it reads the source through
		File config = new File(TaskTestContext.HOME, "lib/native/MTDeletedItemForWalmart.ini");
		FileUtils.writeStringToFile(config, CSV_TEMPLATE, StandardCharsets.UTF_8);
		String plu = "[{\"importType\":\"PLU\",\"importScaleKeyType\":\"Item\",\"folderNo\":" + FOLDER + "}]";
		try {
			Object[] result = importThroughAdaptor(plu, "MTDeletedItemForWalmart", Boolean.FALSE,
					write("deleted.csv", "PLU\n1\n2\n").getPath());
			assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
			// Both listed PLUs count as deletes in the import log detail.
			assertEquals(2, count("select write_delete_success_count from t_import_log_detail where import_log_id = '" + result[1] + "'"));
		} finally {
			// Removed in finally so no later adaptor run picks up this config.
			config.delete();
		}
		// Only PLU 4 is left of 1, 2 and 4.
		assertEquals(1, count("select count(*) from t_plu where folder_no = " + FOLDER + " and plu_no in (1, 2, 4)"));
		// The ETs of the same numbers went too, since the template gives each row the same ET
		// number.
		assertEquals(1, count("select count(*) from t_et where folder_no = " + FOLDER + " and et_no in (1, 2, 4)"));
	}

	@Test
	void theSourceIsBackedUpAndDeletedAndAnUnchangedOneSkipped() throws Exception {
		File template = write("plu.xml", CSV_TEMPLATE);
		write("plu_.py", "");
		File source = write("once.csv", "PLU;Name;Price;Text\n1;Apple;1.20;Apples\n");
		// The version is one second after the file's modification time, so with file-change
		// triggering the source counts as unchanged.
		Object[] result = importFile(source, template, columns("isTriggerByFileChange", OnOffEnum.ON.value(),
				"sourceDatafileVersion", new Date(source.lastModified() + 1000)));
		assertEquals(TaskResultEnum.FAILED.value(), result[0]);
		assertEquals(TaskResultDetailEnum.IMPORT_SOURCE_NO_CHANGE.value(), result[2]);
		// a wildcard path with forward slashes: the newest matching file's time is its version
		source.setLastModified(System.currentTimeMillis() - 60000);
		// The pattern on*.csv inside DIR matches once.csv.
		result = importFile(CONTENT, DIR.getPath() + "/on*.csv", template.getPath(), columns("isTriggerByFileChange",
				OnOffEnum.ON.value(), "sourceDatafileVersion", new Date(source.lastModified() + 1000)), null, null);
		assertEquals(TaskResultDetailEnum.IMPORT_SOURCE_NO_CHANGE.value(), result[2]);

		File backup = new File(DIR, "backup");
		// Backs the source up into backup, then deletes it.
		result = importFile(source, template, columns("sourceDatafileSavePath", backup.getPath(), "saveDatafileUrlType",
				"LOCAL_SERVER", "isDelSourceDatafile", OnOffEnum.ON.value()));
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		assertFalse(source.exists());
		// The backup keeps the base name and extension, with 17 digits in parentheses between
		// them.
		assertTrue(backup.list()[0].matches("once\\(\\d{17}\\)\\.csv"), backup.list()[0]);
	}

	@Test
	void theUsbFilesOfAFolderAreImported() throws Exception {
		File usb = new File(DIR, "usb");
		// Holds item 31 and its extra text Sweet, imported with isFromArchone on and an empty
		// template path.
		FileUtils.writeStringToFile(new File(usb, "ITEMDATA.XML"), "<Data><Item><PLU>31</PLU><Descriptions>"
				+ "<Description Type=\"ITEM_NAME\">Grapes</Description></Descriptions></Item>"
				+ "<ExtraText><ID>31</ID><ETTexts><ETText Index=\"0\">Sweet</ETText></ETTexts></ExtraText></Data>", StandardCharsets.UTF_8);
		// the folder path ends with a separator
		Object[] result = importFile(CONTENT, usb.getPath() + File.separator, "",
				columns("isFromArchone", OnOffEnum.ON.value()), null, null);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		assertEquals(1, count("select count(*) from t_plu where folder_no = " + FOLDER + " and plu_no = 31"));
		assertEquals(1, count("select count(*) from t_et where folder_no = " + FOLDER + " and text_a = 'Sweet'"));
	}

	@Test
	void anImmediateImportGoesOnWhenParseErrorsAreIgnoredAndStopsWhenCancelled() throws Exception {
		File template = write("plu.xml", CSV_TEMPLATE);
		write("plu_.py", "");
		File source = write("plu.csv", "PLU;Name;Price;Text\n1;Apple;1.20;Apples\nx2;Broken;1.00;no PLU\n");
		// A nested property path: BeanWrapperImpl sets execMode on the TaskImport's Task.
		Map<String, Object> immediate = columns("task.execMode", TaskExecModeEnum.IMMEDIATE.value());
		// Sent before execution with isCancel false, so the import carries on past the unparsable
		// x2 row.
		Object[] result = importFile(source, template, immediate, "mtstar.task.ImportIgnoreParseError",
				"{\"taskId\":\"%s\",\"isCancel\":false}");
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), result[0]);
		// Only PLU 1 is written.
		assertEquals(1, count("select count(*) from t_plu where folder_no = " + FOLDER));

		// The same message with isCancel true stops the import before writing, failing with the
		// cancel detail.
		result = importFile(source, template, immediate, "mtstar.task.ImportIgnoreParseError",
				"{\"taskId\":\"%s\",\"isCancel\":true}");
		assertEquals(TaskResultEnum.FAILED.value(), result[0]);
		assertEquals(TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), result[2]);
	}

	@Test
	void aCancelledMessageStopsTheWriting() throws Exception {
		File template = write("plu.xml", CSV_TEMPLATE);
		write("plu_.py", "");
		File source = write("plu.csv", "PLU;Name;Price;Text\n1;Apple;1.20;Apples\n");
		// The message body is only the task id.
		Object[] result = importFile(source, template, columns(), "mtstar.task.ImportCancelled", "%s");
		assertEquals(TaskResultEnum.FAILED.value(), result[0]);
		assertEquals(TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE.value(), result[2]);
		// Nothing reached the folder.
		assertEquals(0, count("select count(*) from t_plu where folder_no = " + FOLDER));
	}

	/**
	 * @param properties TaskImport properties to set
	 * @param message sent to the queue (%s: the task id) before the sub task runs, null for none
	 * @return result, import log id, result detail
	 */
	private static Object[] importFile(String contentInfo, String source, String template, Map<String, Object> properties,
			String queue, String message) throws InterruptedException {
		// Starts from the all-OFF defaults built by taskImport.
		TaskImport taskImport = taskImport(contentInfo, source);
		taskImport.setTemplateFilePath(template);
		// Keys are bean property names, applied after the defaults and the template, so a test
		// overrides only what it names.
		new BeanWrapperImpl(taskImport).setPropertyValues(properties);
		return run(taskImport, queue, message);
	}

	/** an import through the adaptor module, of import trans type PLU, from this database when it is a Java one */
	private static Object[] importThroughAdaptor(String contentInfo, String module, Boolean isJava, String source)
			throws SQLException, InterruptedException {
		ImportAdaptor adaptor = new ImportAdaptor();
		adaptor.setId(UUID.randomUUID().toString());
		// Registers the module with path module.ini and is_java ON or OFF; the row is left in
		// place for stop to remove.
		TaskTestContext.jdbc().update("insert into t_import_adaptor (id, adaptor_module, adaptor_path_name, is_java) values (?, ?, ?, ?)",
				adaptor.getId(), module, module + ".ini", isJava ? OnOffEnum.ON.value() : OnOffEnum.OFF.value());
		TaskImport taskImport = taskImport(contentInfo, source);
		taskImport.setIsAdaptor(OnOffEnum.ON.value());
		taskImport.setImportAdaptor(adaptor);
		// The import trans type is always PLU here.
		taskImport.setImportTransType(TaskTestContext.bean(ImportTransTypeService.class).find("PLU"));
		// The connection is opened only to read the test database's URL and user name from its
		// metadata, and then closed.
		try (Connection connection = TaskTestContext.bean("dataSource", DataSource.class).getConnection()) {
			taskImport.setAdaptorDatabaseDriver("POSTGRESQL");
			taskImport.setAdaptorDatabaseUrl(connection.getMetaData().getURL());
			taskImport.setAdaptorDatabaseUser(connection.getMetaData().getUserName());
		}
		return run(taskImport, null, null);
	}

	private static TaskImport taskImport(String contentInfo, String source) {
		Task task = new Task();
		task.setId(UUID.randomUUID().toString());
		task.setTaskName("import test");
		// APPOINTED unless a test overrides task.execMode.
		task.setExecMode(TaskExecModeEnum.APPOINTED.value());
		task.setCreator(userId);
		TaskImport taskImport = new TaskImport();
		taskImport.setTask(task);
		taskImport.setId(UUID.randomUUID().toString());
		taskImport.setContentInfo(contentInfo);
		// Every switch starts OFF, so a test turns on only what it names in its properties.
		taskImport.setIsFromArchone(OnOffEnum.OFF.value());
		taskImport.setIsAdaptor(OnOffEnum.OFF.value());
		taskImport.setIsClear(OnOffEnum.OFF.value());
		taskImport.setIsImportDiff(OnOffEnum.OFF.value());
		taskImport.setIsTriggerByFileChange(OnOffEnum.OFF.value());
		taskImport.setIsDelSourceDatafile(OnOffEnum.OFF.value());
		taskImport.setSourceDatafilePath(source);
		taskImport.setSourceDatafileUrlType("LOCAL_SERVER");
		return taskImport;
	}

	private static Object[] run(TaskImport taskImport, String queue, String message) throws InterruptedException {
		Task task = taskImport.getTask();
		// The task is saved first, then the import and the execution that refer to it.
		TaskTestContext.bean(TaskService.class).create(task);
		TaskTestContext.bean(TaskImportService.class).create(taskImport);
		TaskExec exec = new TaskExec();
		exec.setId(UUID.randomUUID().toString());
		exec.setTask(task);
		exec.setcDatetime(new Date());
		TaskTestContext.bean(TaskExecService.class).create(exec);

		if (queue != null) {
			JmsTemplate jms = TaskTestContext.bean(JmsTemplate.class);
			// %s in the message becomes the task id.
			jms.convertAndSend(queue, String.format(message, task.getId()));
			// Polls every 100 ms, up to 100 times (about ten seconds), until the queue is empty,
			// so a listener has taken the message before the sub task starts.
			for (int i = 0; i < 100 && jms.browse(queue, (session, browser) -> browser.getEnumeration().hasMoreElements()); i++) {
				Thread.sleep(100);
			}
		}
		SubTaskDto subTask = new SubTaskDto();
		// The sub task is identified by the TaskImport id.
		subTask.setId(taskImport.getId());
		Map<String, Object> execution = new HashMap<String, Object>();
		execution.put("subTaskInfo", subTask);
		execution.put("isScheduled", OnOffEnum.OFF.value());
		// The execution this run logs under; the import log is looked up through it below.
		execution.put("taskExecId", exec.getId());
		SubTaskResultDto result = TaskTestContext.bean(ImporterSubTask.class).execute(execution);
		// queryForObject expects exactly one row, so each run must write a single import log for
		// its execution.
		String logId = TaskTestContext.jdbc().queryForObject("select id from t_import_log where task_exec_id = ?", String.class,
				exec.getId());
		// The tests rely on this order: result, log id, detail.
		return new Object[] { result.getResult(), logId, result.getResultDetail() };
	}

	private static int count(String sql) {
		// Each query passed here returns one number, converted to Integer.
		return TaskTestContext.jdbc().queryForObject(sql, Integer.class);
	}
}
