/*
 * Runs the REPORT_EXPORT group task with one t_task_report sub task over a report script and
 * filters seeded per test, then reads the xlsx it writes with Apache POI. Four transaction logs
 * share one scale number, and the price filter keeps two of them. The test finds the caption
 * columns in the title row and compares the remaining rows by name and price, in any order.
 * tearDown removes the run, filters, script, data fields, logs and folder.
 */
package com.mt.mtstar.task.group.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * REPORT_EXPORT as a group task: the transaction logs a report script selects (its filters: a scale number value
 * and a unit price range) written through the Aspose.Cells stand-in to xlsx, a title row of captions first.
 */
class ReportExportSubTaskTest {

	/**
	 * Scale number of the seeded logs, used both by the filter and by cleanup.
	 */
	private final static int SCALE_NO = 9402;

	/**
	 * Script type shared by the script row and its data field rows.
	 */
	private final static String SCRIPT_TYPE = "EXPORT_TEST";

	/**
	 * New for each test, since JUnit creates an instance per test method.
	 */
	private final String scriptId = UUID.randomUUID().toString();

	private File folder;

	private GroupTaskRun run;

	@AfterEach
	void tearDown() {
		// Null when the test failed before the run started.
		if (run != null) {
			run.delete();
		}
		TaskTestContext.jdbc().update("delete from t_report_filter where report_script_id = ?", scriptId);
		TaskTestContext.jdbc().update("delete from t_report_script where id = ?", scriptId);
		TaskTestContext.jdbc().update("delete from t_data_fields where data_type = ?", SCRIPT_TYPE);
		TaskTestContext.jdbc().update("delete from t_transaction_log where scale_no = ?", SCALE_NO);
		// deleteQuietly also accepts a null folder.
		FileUtils.deleteQuietly(folder);
	}

	/**
	 * One sale log for SCALE_NO with the given item name and unit price; the other columns are
	 * fixed.
	 */
	private static void log(String name, double unitPrice) {
		TaskTestContext.jdbc().update("insert into t_transaction_log (id, scale_no, log_type, sales_type, process_flag, flow_no,"
				+ " ticket_trade_time, details_plu_no, details_plu_name, details_unit_price) values (?, ?, 1, 0, 0, 1, now(), 1, ?, ?)",
				UUID.randomUUID().toString(), SCALE_NO, name, unitPrice);
	}

	/**
	 * A filter row for this script: value is for a single-value filter, from and to for a range.
	 */
	private void filter(String field, int fieldType, int filterType, String value, String from, String to) {
		TaskTestContext.jdbc().update("insert into t_report_filter (id, report_script_id, field_name, field_type, filter_type,"
				+ " search_method, data_value, data_value_from, data_value_to) values (?, ?, ?, ?, ?, 0, ?, ?, ?)",
				UUID.randomUUID().toString(), scriptId, field, fieldType, filterType, value, from, to);
	}

	@Test
	void theLogsInTheRangeAreWrittenToExcel() throws Exception {
		folder = Files.createTempDirectory("mtstar-report").toFile();
		// Prices 0.5, 1.2, 2.5 and 9.0 put one log below, two inside and one above the range from
		// 1 to 3.
		log("Cheap", 0.5);
		log("Apple", 1.2);
		log("Pear", 2.5);
		log("Dear", 9.0);
		// The script lists the fields to export, separated by commas.
		TaskTestContext.jdbc().update("insert into t_report_script (id, script_name, script_type, field_names, filter_type)"
				+ " values (?, 'sales', ?, 'DetailsPluName,DetailsUnitPrice,GroupRootDetails', 0)", scriptId, SCRIPT_TYPE);
		// Each caption is ui_ plus the field name, so the title row can be searched for it.
		for (String field : new String[] { "DetailsPluName", "DetailsUnitPrice" }) {
			TaskTestContext.jdbc().update("insert into t_data_fields (id, data_type, field_name, caption_name, field_order,"
					+ " is_list_visible) values (?, ?, ?, ?, 1, 1)", SCRIPT_TYPE + "." + field, SCRIPT_TYPE, field, "ui_" + field);
		}
		// Keeps only this scale's logs.
		filter("ScaleNo", 1, 1, String.valueOf(SCALE_NO), null, null);
		// A range from 1 to 3 on the unit price, leaving Apple at 1.2 and Pear at 2.5.
		filter("DetailsUnitPrice", 3, 2, null, "1", "3");

		// The destination is sales.xlsx in the temporary folder.
		run = new GroupTaskRun("REPORT_EXPORT").subTask(0, "t_task_report", GroupTaskRun.columns("script_name", "sales", "script_type",
				SCRIPT_TYPE, "dest_datafile_path", new File(folder, "sales.xlsx").getPath(), "dest_datafile_url_type", "LOCAL_SERVER"))
				.run();
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());

		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// Written as sales with 17 digits in parentheses before .xlsx, rather than as sales.xlsx
		// itself.
		assertTrue(files[0].getName().matches("sales\\(\\d{17}\\)\\.xlsx"), files[0].getName());
		// Opened read-only with no password and closed by try-with-resources.
		try (Workbook workbook = WorkbookFactory.create(files[0], null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			List<List<String>> rows = new ArrayList<List<String>>();
			for (Row row : sheet) {
				List<String> cells = new ArrayList<String>();
				// getLastCellNum is one past the last cell index, so c covers every cell.
				for (int c = 0; c < row.getLastCellNum(); c++) {
					cells.add(row.getCell(c).toString());
				}
				rows.add(cells);
			}
			// captions (a caption without a message is its key); the rows priced from 1 to 3
			int name = rows.get(0).indexOf("ui_DetailsPluName");
			int price = rows.get(0).indexOf("ui_DetailsUnitPrice");
			// The title row plus 2 data rows.
			assertEquals(3, rows.size());
			List<String> data = new ArrayList<String>();
			for (List<String> row : rows.subList(1, rows.size())) {
				data.add(row.get(name) + " " + row.get(price));
			}
			// Sorted because row order is not part of what is checked.
			data.sort(null);
			assertEquals(Arrays.asList("Apple 1.2", "Pear 2.5"), data);
		}
	}
}
