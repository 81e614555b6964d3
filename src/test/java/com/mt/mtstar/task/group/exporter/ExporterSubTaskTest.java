/*
 * Seeds folder 9301 once for the class with three PLUs and three ETs: two PLUs refer to ETs 11 and
 * 12, one PLU has none, and ET 13 is referred to by no PLU. The tests export through a template to
 * a local CSV, upload by FTP, write an ArchOne folder, fail on a missing template, and cancel a
 * manual export by message. Each test's task rows go after it; the seeded rows and the temp folder
 * go after all of them.
 */
package com.mt.mtstar.task.group.exporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.oxm.Unmarshaller;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.ExportCancelTaskSet;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExport;
import com.mt.mtstar.domain.jms.ExportStatusBean;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.service.task.TaskExportService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.TestFtpServer;
import com.mt.mtstar.task.WebPeer;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * Data export (EXPORT) as a group task: the rows of folder 9301 are split into export/parsed and written out by the
 * MTImport engine stand-in in a child JVM, through a template or as an ArchOne folder.
 */
class ExporterSubTaskTest {

	private final static int FOLDER = 9301;

	/**
	 * Content info naming the PLU and ET exports of the folder.
	 */
	private final static String PLU_ET = "[{\"importType\":\"PLU\",\"importScaleKeyType\":\"Item\",\"folderNo\":" + FOLDER
			+ "},{\"importType\":\"ET\",\"importScaleKeyType\":\"ExtraText\",\"folderNo\":" + FOLDER + "}]";

	/**
	 * A temp folder shared by all tests for templates and output, deleted once after the last
	 * test.
	 */
	private static File data;

	private GroupTaskRun run;

	@BeforeAll
	static void setUp() throws Exception {
		GroupTaskRun.layOutHome();
		data = Files.createTempDirectory("mtstar-export").toFile();
		// Clears rows an earlier aborted run may have left in the folder, so the inserts give
		// exactly three of each.
		deleteRows();
		String plu = "insert into t_plu (id, folder_no, store_no, dept_no, plu_no, name_text_a, unit_price_a, et_no)"
				+ " values (?, " + FOLDER + ", 1, 1, ?, ?, ?, ?)";
		TaskTestContext.jdbc().update(plu, UUID.randomUUID().toString(), 1, "Apple", 1.2, 11);
		TaskTestContext.jdbc().update(plu, UUID.randomUUID().toString(), 2, "Pear", 2.5, 12);
		// The PLU with a null et_no gives an empty text column in the export.
		TaskTestContext.jdbc().update(plu, UUID.randomUUID().toString(), 3, "Plum", 0.9, null);
		String et = "insert into t_et (id, folder_no, store_no, dept_no, et_no, text_a) values (?, " + FOLDER + ", 1, 1, ?, ?)";
		TaskTestContext.jdbc().update(et, UUID.randomUUID().toString(), 11, "Fresh apples");
		TaskTestContext.jdbc().update(et, UUID.randomUUID().toString(), 12, "Juicy pears");
		TaskTestContext.jdbc().update(et, UUID.randomUUID().toString(), 13, "Not referenced");
	}

	@AfterAll
	static void tearDown() {
		deleteRows();
		FileUtils.deleteQuietly(data);
	}

	@AfterEach
	void deleteTask() {
		if (run != null) {
			run.delete();
		}
	}

	private static void deleteRows() {
		TaskTestContext.jdbc().update("delete from t_plu where folder_no = ?", FOLDER);
		TaskTestContext.jdbc().update("delete from t_et where folder_no = ?", FOLDER);
	}

	/** a CSV template with a title line, one column per field */
	private static String template(String... fields) throws Exception {
		StringBuilder xml = new StringBuilder("<Configuration xmlns=\"urn:mtstar:importproxy\"><MTTemplateConfiguration>"
				+ "<MTFileSetting><DataSourceFormat>CSV</DataSourceFormat><TitleLine>1</TitleLine><CSVDataStart>2</CSVDataStart>"
				+ "<ExcelDataStart>0</ExcelDataStart><SheetIndex>1</SheetIndex><UseSeperator>true</UseSeperator>"
				+ "<Seperator>,</Seperator><TextFormat>UTF-8</TextFormat></MTFileSetting><MTFieldList>");
		for (int i = 0; i < fields.length; i++) {
			xml.append("<MTFieldItem><FieldName>").append(fields[i]).append("</FieldName><ColumnIndex>").append(i + 1)
					.append("</ColumnIndex></MTFieldItem>");
		}
		File file = new File(data, UUID.randomUUID() + ".xml");
		FileUtils.writeStringToFile(file, xml.append("</MTFieldList></MTTemplateConfiguration></Configuration>").toString(),
				StandardCharsets.UTF_8);
		return file.getPath();
	}

	private GroupTaskRun export(String contentInfo, String template, String dest, String urlType, Map<String, Object> more)
			throws Exception {
		// Entries from more are copied first, and the fixed columns then overwrite any of the same
		// name; is_to_archone keeps the caller's value and defaults to OFF.
		Map<String, Object> columns = new HashMap<String, Object>(more);
		columns.put("content_info", contentInfo);
		columns.put("is_to_archone", more.containsKey("is_to_archone") ? more.get("is_to_archone") : OnOffEnum.OFF.value());
		columns.put("template_file_path", template);
		columns.put("dest_datafile_path", dest);
		columns.put("dest_datafile_url_type", urlType);
		// Assigned before running, so deleteTask removes the rows even when run throws.
		run = new GroupTaskRun("EXPORT").subTask(0, "t_task_export", columns);
		return run.run();
	}

	/**
	 * Sorted because row order is not checked; the title line sorts after the digit-led data
	 * lines.
	 */
	private static List<String> sortedLines(File file) throws Exception {
		List<String> lines = new ArrayList<String>(FileUtils.readLines(file, StandardCharsets.UTF_8));
		Collections.sort(lines);
		return lines;
	}

	private static Data readData(File file) throws Exception {
		// Unmarshals with the context's jaxb2Marshaller bean, whose root is taken to be Data.
		return (Data) TaskTestContext.bean("jaxb2Marshaller", Unmarshaller.class).unmarshal(new StreamSource(file));
	}

	@Test
	void pluWithEtIsExportedToCsvThroughTheTemplate() throws Exception {
		File out = new File(data, "out");
		export(PLU_ET, template("PluNo", "NameTextA", "UnitPriceA", "TextA"), new File(out, "plu.csv").getPath(),
				"LOCAL_SERVER", Collections.<String, Object>emptyMap());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());

		// a scheduled run adds the time to the name; each PLU row carries the text of its ET
		File[] files = out.listFiles();
		assertEquals(1, files.length);
		// The name must be plu, then 17 digits in parentheses, then .csv.
		assertTrue(files[0].getName().matches("plu\\(\\d{17}\\)\\.csv"), files[0].getName());
		assertEquals(Arrays.asList("1,Apple,1.2,Fresh apples", "2,Pear,2.5,Juicy pears", "3,Plum,0.9,",
				"PluNo,NameTextA,UnitPriceA,TextA"), sortedLines(files[0]));

		// the split: the one PLU file holds the ETs its PLUs refer to, no others
		Data parsed = readData(new File(System.getProperty("user.dir"), "export/parsed/Item1.xml"));
		assertEquals(3, parsed.getItem().size());
		List<Integer> etNos = new ArrayList<Integer>();
		for (ExtraText et : parsed.getExtraText()) {
			etNos.add(et.getID());
		}
		Collections.sort(etNos);
		// ET 13 is referred to by no PLU, so it stays out of the split.
		assertEquals(Arrays.asList(11, 12), etNos);
	}

	@Test
	void etIsUploadedByFtpUnderATimestampedName() throws Exception {
		File root = new File(data, "ftp");
		root.mkdirs();
		TestFtpServer server = new TestFtpServer(root);
		try {
			Map<String, Object> login = GroupTaskRun.columns("remote_login_name", TestFtpServer.USER, "remote_login_pwd",
					TestFtpServer.PASSWORD, "remote_trans_mode", 0);
			export("[{\"importType\":\"ET\",\"importScaleKeyType\":\"ExtraText\",\"folderNo\":" + FOLDER + "}]",
					template("EtNo", "TextA"), "ftp://127.0.0.1:" + server.getPort() + "/out/et.csv", "REMOTE", login);
		} finally {
			// Stopping here is safe before the assertions, because run already waited for the
			// execution to finish.
			server.stop();
		}
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		File[] files = new File(root, "out").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("et\\(\\d{17}\\)\\.csv"), files[0].getName());
		// An ET-only export writes every ET of the folder, the unreferenced 13 included.
		assertEquals(Arrays.asList("11,Fresh apples", "12,Juicy pears", "13,Not referenced", "EtNo,TextA"),
				sortedLines(files[0]));
	}

	@Test
	void usbExportWritesAnArchOneFolder() throws Exception {
		File dest = new File(data, "usb/ArchOne");
		// No template is given for the ArchOne export.
		export(PLU_ET, "", dest.getPath(), "LOCAL_SERVER",
				Collections.<String, Object>singletonMap("is_to_archone", OnOffEnum.ON.value()));
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());

		// Exactly one entry must appear under the destination's parent, and it is read as the
		// written folder.
		File[] folders = dest.getParentFile().listFiles();
		assertEquals(1, folders.length);
		Data itemData = readData(new File(folders[0], "ITEMDATA.XML"));
		assertEquals(3, itemData.getItem().size());
		// All three ETs are expected here, unlike the split of the template export.
		assertEquals(3, itemData.getExtraText().size());
	}

	@Test
	void aMissingTemplateFails() throws Exception {
		// The template path names a file that is never written.
		export(PLU_ET, new File(data, "none.xml").getPath(), new File(data, "none.csv").getPath(), "LOCAL_SERVER",
				Collections.<String, Object>emptyMap());
		assertEquals(TaskResultEnum.FAILED.value(), run.getResult());
		assertEquals(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_TEMPLATE_FILE_PATH_ERROR.value(), run.getResultDetail());
	}

	/** a manual export (as the web front end starts it) cancelled by message: ExportUpdated reports the cancel */
	@Test
	void aManualExportCancelledByMessageIsNotWritten() throws Exception {
		// The task row has only an id and a name; the export settings live in their own row that
		// points to it.
		Task task = new Task();
		task.setId(UUID.randomUUID().toString());
		task.setTaskName("export test");
		TaskTestContext.bean(TaskService.class).create(task);
		TaskExport taskExport = new TaskExport();
		taskExport.setId(UUID.randomUUID().toString());
		taskExport.setTask(task);
		taskExport.setContentInfo(PLU_ET);
		taskExport.setIsToArchone(OnOffEnum.OFF.value());
		taskExport.setTemplateFilePath(template("PluNo"));
		taskExport.setDestDatafilePath(new File(data, "cancelled.csv").getPath());
		taskExport.setDestDatafileUrlType("LOCAL_SERVER");
		TaskTestContext.bean(TaskExportService.class).create(taskExport);
		SubTaskDto subTask = new SubTaskDto();
		// The sub task carries the id of the export settings row.
		subTask.setId(taskExport.getId());
		// The context the sub task's execute is given: the sub task, manual mode (isScheduled OFF)
		// and a fresh execution id.
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("subTaskInfo", subTask);
		context.put("isScheduled", OnOffEnum.OFF.value());
		context.put("taskExecId", UUID.randomUUID().toString());

		ExportStatusBean status;
		// The peer listens on ExportUpdated and is closed by try-with-resources.
		try (WebPeer web = new WebPeer("ExportUpdated")) {
			web.send("ExportCancelled", task.getId());
			// Waits until the cancel message has marked the task, so execute starts already
			// cancelled.
			assertTrue(TaskTestContext.await(10000L, () -> ExportCancelTaskSet.isCancelled(task.getId())));
			assertEquals(TaskResultEnum.FAILED.value(),
					TaskTestContext.bean("exporterSubTask", ExporterSubTask.class).execute(context).getResult());
			status = (ExportStatusBean) web.receive(5000L);
		} finally {
			// The export row goes before the task row it points to.
			TaskTestContext.jdbc().update("delete from t_task_export where id = ?", taskExport.getId());
			TaskTestContext.jdbc().update("delete from t_task where id = ?", task.getId());
		}
		assertEquals(task.getId(), status.getId());
		assertEquals(TaskResultDetailEnum.EXPORT_CANCEL.value(), status.getResultDetail());
		// A cancelled export must leave no file at its destination.
		assertFalse(new File(data, "cancelled.csv").exists());
	}
}
