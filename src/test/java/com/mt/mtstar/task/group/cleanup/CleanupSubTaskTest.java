/*
 * Runs each cleanup sub task as a one-sub-task group through GroupTaskRun and compares the result
 * code and the rows it leaves. Rows are seeded straight through JdbcTemplate, and each run gets a
 * row in that sub task's settings table. run keeps the last GroupTaskRun so deleteRows removes its
 * task rows; seeded rows are then removed by folder number, plus the NC9111 national code mapping.
 * The last test first runs an IMPORT sub task from files under the test home, which
 * GroupTaskRun.layOutHome prepares.
 */
package com.mt.mtstar.task.group.cleanup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static com.mt.mtstar.task.group.GroupTaskRun.columns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * The cleanup sub tasks (TRACE_CLEANUP, PLU_LABEL_NO_CLEANUP, WALMART_ET_CLEANUP, WALMART_LABEL_NO_CLEANUP), each
 * run as a group task through the server's scheduler on rows of folders 9111-9115.
 */
class CleanupSubTaskTest {

	/**
	 * 3600 × 1000 = 3,600,000 ms, held as a long so DAY and its multiples cannot overflow int.
	 */
	private final static long HOUR = 3600L * 1000;

	/**
	 * 24 × 3,600,000 = 86,400,000 ms.
	 */
	private final static long DAY = 24 * HOUR;

	/**
	 * Only the latest run is kept; a test that runs twice deletes the earlier one itself.
	 */
	private GroupTaskRun run;

	private final JdbcTemplate jdbc = TaskTestContext.jdbc();

	@AfterEach
	void deleteRows() {
		if (run != null) {
			run.delete();
		}
		for (String table : new String[] { "t_private_trace", "t_public_trace", "t_trace_lot_chain", "t_plu", "t_et" }) {
			jdbc.update("delete from " + table + " where folder_no between 9111 and 9115");
		}
		jdbc.update("delete from t_private_trace where folder_no = -777");
		jdbc.update("delete from t_national_code_plu where national_code = 'NC9111'");
	}

	/**
	 * Inserts one trace row: generate_datetime is now minus age and expired_date is now plus
	 * expiresIn, so a negative expiresIn gives a row already expired. With deptNo null the row has
	 * the public column set; otherwise dept_no and is_national_code are written into the SQL text,
	 * and seq_datetime is bound to the same time as generate_datetime. The argument arrays follow
	 * the placeholder order: in the private case seq_datetime comes before trace_no. Example: age
	 * HOUR and expiresIn -HOUR give a row made an hour ago that expired an hour ago.
	 */
	private void trace(String table, int folderNo, String traceNo, Integer deptNo, int isNationalCode, long age, long expiresIn) {
		Date now = new Date();
		jdbc.update("insert into " + table + " (id, folder_no, store_no, " + (deptNo == null ? "" : "dept_no, is_national_code, seq_datetime, ")
				+ "trace_no, short_code, description, generate_datetime, expired_date, c_datetime, m_datetime) values (?, ?, 0, "
				+ (deptNo == null ? "" : deptNo + ", " + isNationalCode + ", ?, ") + "?, '0', 'old', ?, ?, ?, ?)",
				deptNo == null
						? new Object[] { UUID.randomUUID().toString(), folderNo, traceNo, new Date(now.getTime() - age),
								new Date(now.getTime() + expiresIn), now, now }
						: new Object[] { UUID.randomUUID().toString(), folderNo, new Date(now.getTime() - age), traceNo,
								new Date(now.getTime() - age), new Date(now.getTime() + expiresIn), now, now });
	}

	/** a lot chain link changed ageDays ago */
	private void chain(int folderNo, String traceNo, String description, int ageDays) {
		// m_datetime is computed by the database as now minus ageDays days, so 0 makes the link
		// the newest.
		jdbc.update("insert into t_trace_lot_chain (id, folder_no, store_no, trace_no, lot_number, description, m_datetime)"
				+ " values (?, ?, 0, ?, 'L1', ?, now() - ? * interval '1 day')", UUID.randomUUID().toString(), folderNo, traceNo,
				description, ageDays);
	}

	/** trace_no:dept_no:short_code:description of the folder's private traces, newest first per trace */
	private List<String> privateTraces(int folderNo) {
		// The sort groups rows per trace and department, newest first, matching the numbering the
		// cleanup assigns.
		return jdbc.queryForList("select trace_no || ':' || dept_no || ':' || short_code || ':' || description from t_private_trace"
				+ " where folder_no = ? order by trace_no, dept_no, generate_datetime desc", String.class, folderNo);
	}

	@Test
	void privateTracesAreExpandedSyncedResortedAndChecked() throws Exception {
		// The expected list shows the NC9111 trace replaced by one row per PLU mapped to it
		// (911101 and 911102), each keeping short code 1 and description old.
		trace("t_private_trace", 9111, "NC9111", 1, 1, HOUR, DAY);
		for (int plu : new int[] { 911101, 911102 }) {
			// The mappings link NC9111 in dept 1 to PLUs 911101 and 911102.
			jdbc.update("insert into t_national_code_plu (id, folder_no, store_no, dept_no, national_code, plu_no) values (?, 0, 0, 1, 'NC9111', ?)",
					UUID.randomUUID().toString(), plu);
		}
		// Three dept-1 rows of trace 500 aged three, two and one days; with group_size 2 only the
		// two newest remain, numbered 1 (newest) and 2.
		trace("t_private_trace", 9111, "500", 1, 0, 3 * DAY, DAY);
		trace("t_private_trace", 9111, "500", 1, 0, 2 * DAY, DAY);
		trace("t_private_trace", 9111, "500", 1, 0, DAY, DAY);
		// Dept 2 is numbered on its own, so its single row keeps short code 1.
		trace("t_private_trace", 9111, "500", 2, 0, DAY, DAY);
		// Trace 600 expired an hour ago and is absent from the expected list.
		trace("t_private_trace", 9111, "600", 1, 0, DAY, -HOUR);
		// the newest link gives the description
		chain(9111, "500", "lot 500", 0);
		// A day older than the first link, so its description must not appear.
		chain(9111, "500", "older lot 500", 1);
		run = new GroupTaskRun("TRACE_CLEANUP").subTask(0, "t_task_trace_cleanup", columns("folder_no", 9111, "is_private_trace", 1,
				"is_syn_national_code", 1, "is_syn_trace_chain", 1, "is_resort", 1, "group_size", 2, "sort_rule", 0,
				"is_expired_date_check", 1)).run();

		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		assertEquals(Arrays.asList("500:1:1:lot 500", "500:1:2:lot 500", "500:2:1:lot 500", "911101:1:1:old", "911102:1:1:old"),
				privateTraces(9111));
	}

	@Test
	void publicTracesAreSyncedResortedAndChecked() throws Exception {
		// Of the four rows, the expected result drops the three-day-old P1 and the expired P3.
		trace("t_public_trace", 9112, "P1", null, 0, 3 * DAY, DAY);
		trace("t_public_trace", 9112, "P1", null, 0, 2 * DAY, DAY);
		trace("t_public_trace", 9112, "P2", null, 0, DAY, DAY);
		trace("t_public_trace", 9112, "P3", null, 0, HOUR, -HOUR);
		chain(9112, "P1", "lot P1", 0);
		// group_size 3 with sort_rule 1 gives the first-in-first-out numbering described in the
		// assertion's comment.
		run = new GroupTaskRun("TRACE_CLEANUP").subTask(0, "t_task_trace_cleanup", columns("folder_no", 9112, "is_private_trace", 0,
				"is_syn_national_code", 1, "is_syn_trace_chain", 1, "is_resort", 1, "group_size", 3, "sort_rule", 1,
				"is_expired_date_check", 1)).run();

		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		// the newest three, numbered first in first out (the oldest 1), then the expired P3 goes
		assertEquals(Arrays.asList("P2:2:old", "P1:1:lot P1"), jdbc.queryForList("select trace_no || ':' || short_code || ':' || description"
				+ " from t_public_trace where folder_no = 9112 order by generate_datetime desc", String.class));
	}

	@Test
	void pluLabelNumbersFollowPrintFlagAndWeekday() throws Exception {
		for (int plu = 1; plu <= 3; plu++) {
			// PLU 1 already has label 3 with the print flag 1, PLU 2 has flag 0 and PLU 3 a null
			// flag; all carry the same old m_datetime, which serves as a version marker.
			jdbc.update("insert into t_plu (id, folder_no, store_no, dept_no, plu_no, label_no_a, is_print_sell_by_date, m_datetime)"
					+ " values (?, 9113, 0, 1, ?, ?, ?, '2001-01-01')", UUID.randomUUID().toString(), plu, plu == 1 ? 3 : 0,
					new Integer[] { 1, 0, null }[plu - 1]);
		}
		// Calendar numbers the days 1 to 7, Sunday being 1.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// The six other day digits: with today 3 the string is 124567.
		String otherDays = "1234567".replace(String.valueOf(today), "");
		String sql = "select label_no_a from t_plu where folder_no = 9113 order by plu_no";

		// First the total-price days leave out today, so the normal labels apply (3 printed, 4 not
		// printed); then only today is listed, so the total-price labels apply (5 and 6). The null
		// flag is expected to count as not printed both times.
		for (String weekdays : new String[] { otherDays, String.valueOf(today) }) {
			if (run != null) {
				// The t_plu rows stay between passes; only the previous task's rows are deleted.
				run.delete();
			}
			run = new GroupTaskRun("PLU_LABEL_NO_CLEANUP").subTask(0, "t_task_plu_label_no_cleanup", columns("plu_folder_no", 9113,
					"normal_sell_by_print_label_no", 3, "normal_sell_by_not_print_label_no", 4, "is_total_price_label", 1,
					"total_price_weekdays", weekdays, "total_price_sell_by_print_label_no", 5, "total_price_sell_by_not_print_label_no", 6)).run();
			assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
			assertEquals(weekdays.equals(otherDays) ? Arrays.asList(3, 4, 4) : Arrays.asList(5, 6, 6), jdbc.queryForList(sql, Integer.class));
			// a PLU whose label was right keeps its version (it is not sent again)
			assertEquals(weekdays.equals(otherDays) ? Arrays.asList(1) : Arrays.asList(), jdbc.queryForList(
					"select plu_no from t_plu where folder_no = 9113 and m_datetime = '2001-01-01'", Integer.class));
		}
	}

	@Test
	void walmartEtTextAIsTextEAndTextH() throws Exception {
		// text_e ends with a space, so joining it to text_h reads naturally; the second ET has a
		// null text_e and should get text_h alone.
		jdbc.update("insert into t_et (id, folder_no, store_no, dept_no, et_no, text_a, text_e, text_h) values"
				+ " (?, 9114, 0, 1, 1, 'x', 'Ingredients: salt. ', 'Store 12'), (?, 9114, 0, 1, 2, 'x', null, 'Store 12')",
				UUID.randomUUID().toString(), UUID.randomUUID().toString());
		run = new GroupTaskRun("WALMART_ET_CLEANUP").subTask(0, "t_task_walmart_et_cleanup", columns("folder_no", 9114)).run();

		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		assertEquals(Arrays.asList("Ingredients: salt. Store 12", "Store 12"),
				jdbc.queryForList("select text_a from t_et where folder_no = 9114 order by et_no", String.class));
	}

	@Test
	void walmartLabelNumbersOfTheImportedEts() throws Exception {
		// The import runs in the child JVM, which needs the test home laid out.
		GroupTaskRun.layOutHome();
		File data = new File(TaskTestContext.HOME, "data9115");
		File template = new File(data, "plu.xml");
		FileUtils.writeStringToFile(template, "<Configuration xmlns=\"urn:mtstar:importproxy\"><MTTemplateConfiguration>"
				+ "<MTFileSetting><DataSourceFormat>CSV</DataSourceFormat><TitleLine>1</TitleLine><CSVDataStart>2</CSVDataStart>"
				+ "<ExcelDataStart>0</ExcelDataStart><SheetIndex>1</SheetIndex><UseSeperator>true</UseSeperator>"
				+ "<Seperator>;</Seperator><TextFormat>Auto</TextFormat></MTFileSetting><MTFieldList>"
				+ "<MTFieldItem><FieldName>PluNo</FieldName><ColumnIndex>1</ColumnIndex></MTFieldItem>"
				+ "<MTFieldItem><FieldName>EtNo</FieldName><ColumnIndex>1</ColumnIndex></MTFieldItem>"
				+ "<MTFieldItem><FieldName>NameTextA</FieldName><ColumnIndex>2</ColumnIndex></MTFieldItem>"
				+ "<MTFieldItem><FieldName>PriceUnitA</FieldName><ColumnIndex>3</ColumnIndex></MTFieldItem>"
				+ "<MTFieldItem><FieldName>TextA</FieldName><ColumnIndex>4</ColumnIndex></MTFieldItem>"
				+ "</MTFieldList></MTTemplateConfiguration></Configuration>", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(data, "plu_.py"), "", StandardCharsets.UTF_8);
		File source = new File(data, "plu.csv");
		FileUtils.writeStringToFile(source, "PLU;Name;Unit;Text\n1;Apple;KGM;Apples\n2;Melon;PCS;Melons\n", StandardCharsets.UTF_8);
		// The data folder rows are keyed by type and folder; on conflict keeps an earlier insert,
		// and these rows are not deleted afterwards.
		for (String type : new String[] { "PLU", "ET" }) {
			jdbc.update("insert into t_data_folder (id, folder_no, content_type, folder_name, creator, modifier, c_datetime, m_datetime,"
					+ " c_location, m_location) values (?, 9115, ?, 'walmart test', 'system', 'system', now(), now(), 0, 0)"
					+ " on conflict (id) do nothing", type + ".9115", type);
		}
		// PLU 3 and its ET come from an earlier import
		jdbc.update("insert into t_et (id, folder_no, store_no, dept_no, et_no, text_a, m_datetime) values (?, 9115, 0, 1, 3, 'Plums', now() - interval '1 day')",
				UUID.randomUUID().toString());
		// PLU 3 with label 0, which the expected result keeps at 0.
		jdbc.update("insert into t_plu (id, folder_no, store_no, dept_no, plu_no, et_no, label_no_a, price_unit_a_id) values (?, 9115, 0, 1, 3, 3, 0, 'KGM')",
				UUID.randomUUID().toString());
		// Sub task 0 imports PLUs 1 and 2 with their ETs; sub task 1 then sets the label numbers.
		run = new GroupTaskRun("IMPORT", "WALMART_LABEL_NO_CLEANUP").subTask(0, "t_task_import", columns("content_info",
				"[{\"importType\":\"PLU\",\"importScaleKeyType\":\"Item\",\"folderNo\":9115},"
						+ "{\"importType\":\"ET\",\"importScaleKeyType\":\"ExtraText\",\"folderNo\":9115}]",
				"source_datafile_path", source.getPath(), "source_datafile_url_type", "LOCAL_SERVER", "template_file_path", template.getPath(),
				"is_adaptor", 0, "is_clear", 0, "is_del_source_datafile", 0, "is_from_archone", 0, "is_import_diff", 0,
				"is_trigger_by_file_change", 0))
				.subTask(1, "t_task_walmart_label_no_cleanup", columns("folder_no", 9115)).run();

		// The result detail goes into the failure message to show why the group failed.
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult(), "result detail " + run.getResultDetail());
		// The imported PLUs are expected to get 9 (KGM) and 10 (PCS), while the PLU from the
		// earlier import keeps 0.
		assertEquals(Arrays.asList("1:KGM:9", "2:PCS:10", "3:KGM:0"), jdbc.queryForList("select plu_no || ':' || price_unit_a_id || ':'"
				+ " || label_no_a from t_plu where folder_no = 9115 order by plu_no", String.class));
	}
}
