/*
 * Seeds Et rows with backups for one store. The folder's previous import carries older times, and
 * a temporary folder holds the new import with the current time. The test then calls
 * importChangedDataFromBackup and checks the rows left in both folders, the backups left and the
 * returned list of deleted keys. AfterEach deletes every t_et and backup row of the store with
 * plain SQL.
 */
package com.mt.mtstar.service.basicdata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.entity.DataImportBackup;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.task.TaskTestContext;

/**
 * Difference import: against the previous import's backups, unchanged rows are not imported and rows gone from the
 * source are deleted from the folder.
 */
class DiffImportTest {

	private final static int STORE = 9104;

	private final static int FOLDER = 9104;

	private final static int TEMP = 9996;

	private final static Date PREVIOUS = new Date(1100000000000L);

	private final static Date NOW = new Date(1200000000000L);

	@AfterEach
	void deleteRows() {
		TaskTestContext.jdbc().update("delete from t_et where store_no = ?", STORE);
		TaskTestContext.jdbc().update("delete from t_data_import_backup where store_no = ?", STORE);
	}

	/**
	 * Every backup records FOLDER, whatever folder the Et goes to. The digest stands for the
	 * content, so equal digests mean an unchanged row.
	 */
	private void row(int folderNo, int etNo, Date importTime, String digest) {
		Et et = new Et();
		et.setFolderNo(folderNo);
		et.setStoreNo(STORE);
		et.setEtNo(etNo);
		TaskTestContext.bean(EtService.class).create(et);
		DataImportBackup backup = new DataImportBackup();
		backup.setDataType("ET");
		backup.setFolderNo(FOLDER);
		backup.setDataId(et.getId());
		backup.setStoreNo(STORE);
		backup.setDataNo(etNo);
		backup.setDataContentDigest(digest);
		backup.setImportDatetime(importTime);
		TaskTestContext.bean(DataImportBackupService.class).create(backup);
	}

	/**
	 * The single placeholder takes STORE, while folder numbers are joined into the SQL text.
	 */
	private int count(String sql) {
		return TaskTestContext.jdbc().queryForObject(sql, Integer.class, STORE);
	}

	@Test
	void onlyChangesAreImported() {
		// The previous import has 1, 2 and 3. The new one keeps 1 as it was, changes 2 and drops
		// 3.
		row(FOLDER, 1, PREVIOUS, "a");
		row(FOLDER, 2, PREVIOUS, "b");
		row(FOLDER, 3, PREVIOUS, "c");
		row(TEMP, 1, NOW, "a");
		row(TEMP, 2, NOW, "b2");

		String deleted = TaskTestContext.bean(DataImportBackupService.class).importChangedDataFromBackup("ET",
				FOLDER, NOW, "t_et", Arrays.asList("store_no", "et_no"), TEMP);

		// Row 3 is deleted from the folder, only the changed row 2 is left in the temporary
		// folder, and two backups remain.
		assertEquals(STORE + ",3;", deleted);
		assertEquals(2, count("select count(*) from t_et where store_no = ? and folder_no = " + FOLDER));
		assertEquals(2, count("select max(et_no) from t_et where store_no = ? and folder_no = " + TEMP));
		assertEquals(1, count("select count(*) from t_et where store_no = ? and folder_no = " + TEMP));
		assertEquals(2, count("select count(*) from t_data_import_backup where store_no = ?"));
	}

	@Test
	void aRowWithoutDeptGoneFromTheSourceIsDeleted() {
		row(FOLDER, 1, PREVIOUS, "a");
		row(FOLDER, 2, PREVIOUS, "b");
		row(TEMP, 1, NOW, "a");

		String deleted = TaskTestContext.bean(DataImportBackupService.class).importChangedDataFromBackup("ET",
				FOLDER, NOW, "t_et", Arrays.asList("store_no", "dept_no", "et_no"), TEMP);

		// dept_no is a key column but the row has no dept, so that field of the deleted key is
		// empty.
		assertEquals(STORE + ",,2;", deleted);
		assertEquals(1, count("select count(*) from t_et where store_no = ? and folder_no = " + FOLDER));
	}
}
