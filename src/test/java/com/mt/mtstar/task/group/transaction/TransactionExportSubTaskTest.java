/*
 * Seeds sales rows for a dedicated scale number and a national code for one PLU, then runs a
 * TRANSACTION_EXPORT group task that writes to a local file. The test checks the file's lines and
 * which rows now have process_flag set. Teardown removes the run, the seeded rows and the temp
 * folder, keyed by the same constants, so rows of other scales stay untouched.
 */
package com.mt.mtstar.task.group.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * TRANSACTION_EXPORT as a group task: the scale's unprocessed sales details with a lot number become tab-separated
 * lines (time, lot, national code or PLU name, booth, unit price, weight or quantity, total) and are marked processed.
 */
class TransactionExportSubTaskTest {

	/**
	 * Every seeded log row uses this scale, and teardown deletes by it.
	 */
	private final static int SCALE_NO = 9401;

	/**
	 * This is the only PLU given a national code row, so its exported line shows NC-0001 instead
	 * of the PLU name.
	 */
	private final static int PLU_WITH_CODE = 94011;

	private GroupTaskRun run;

	private File folder;

	@AfterEach
	void tearDown() {
		if (run != null) {
			run.delete();
		}
		TaskTestContext.jdbc().update("delete from t_transaction_log where scale_no = ?", SCALE_NO);
		TaskTestContext.jdbc().update("delete from t_national_code_plu where folder_no = 0 and plu_no = ?", PLU_WITH_CODE);
		FileUtils.deleteQuietly(folder);
	}

	/**
	 * Inserts one unprocessed sale detail (process_flag 0) with booth B7 and a fixed trade time.
	 * pluType 0 stores amount as weight and leaves quantity null, and pluType 1 does the reverse.
	 * For example, Eggs (type 1, amount 6) gets quantity 6 and is exported as 6.000.
	 */
	private static void log(String lot, int pluNo, String name, int pluType, double unitPrice, double amount, double total) {
		TaskTestContext.jdbc().update("insert into t_transaction_log (id, scale_no, log_type, sales_type, process_flag, trade_time,"
				+ " details_lot_number, details_plu_no, details_plu_name, details_booth_number, details_plu_type,"
				+ " details_unit_price, details_weight, details_quantity, details_total_price)"
				+ " values (?, ?, 1, 0, 0, ?, ?, ?, ?, 'B7', ?, ?, ?, ?, ?)", UUID.randomUUID().toString(), SCALE_NO,
				Timestamp.valueOf("2026-01-05 10:15:00"), lot, pluNo, name, pluType, unitPrice,
				pluType == 0 ? amount : null, pluType == 1 ? amount : null, total);
	}

	@Test
	void unprocessedDetailsAreWrittenAsLinesAndMarkedProcessed() throws Exception {
		folder = Files.createTempDirectory("mtstar-transaction").toFile();
		TaskTestContext.jdbc().update("insert into t_national_code_plu (id, folder_no, plu_no, national_code) values (?, 0, ?, ?)",
				UUID.randomUUID().toString(), PLU_WITH_CODE, "NC-0001");
		// This row is weighed and has a national code, the next is counted, and the third has an
		// empty lot number.
		log("LOT1", PLU_WITH_CODE, "Beef", 0, 12.5, 0.456, 5.7);
		log("LOT2", 94012, "Eggs", 1, 0.3, 6, 1.8);
		log("", 94013, "No lot", 0, 1, 1, 1);

		File dest = new File(folder, "out/transactions.txt");
		run = new GroupTaskRun("TRANSACTION_EXPORT").subTask(0, "t_task_transaction_export", GroupTaskRun.columns("scale_no", SCALE_NO,
				"dest_datafile_path", dest.getPath(), "dest_datafile_url_type", "LOCAL_SERVER")).run();

		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		// The lines are sorted because the export order is not asserted. Prices carry two decimals
		// (12.5 becomes 12.50, 5.7 becomes 5.70) and weight or quantity carries three (6 becomes
		// 6.000).
		List<String> lines = FileUtils.readLines(dest, StandardCharsets.UTF_8);
		Collections.sort(lines);
		assertEquals(Arrays.asList("2026-01-05 10:15:00\tLOT1\tNC-0001\tB7\t12.50\t0.456\t5.70",
				"2026-01-05 10:15:00\tLOT2\tEggs\tB7\t0.30\t6.000\t1.80"), lines);
		// the exported rows are processed, the one without a lot is not
		assertEquals(Arrays.asList("LOT1", "LOT2"), TaskTestContext.jdbc().queryForList("select details_lot_number"
				+ " from t_transaction_log where scale_no = ? and process_flag = 1 order by 1", String.class, SCALE_NO));
	}
}
