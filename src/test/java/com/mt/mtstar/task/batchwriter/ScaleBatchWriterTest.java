/*
 * Takes the writer that the batchWriterMap bean holds for a record type and calls its steps in
 * order: convertFromProxy with folder -888 and -889, then batchCreate, then
 * changeIsolatedFolderNo(-888, 0), then postBatchWrite. The queries then look for the results in
 * folder 0. IP addresses come from the current time so that repeated runs do not hit an existing
 * scale. Scales are left flagged as deleted rather than removed.
 */
package com.mt.mtstar.task.batchwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.scaleproxy.Booth;
import com.mt.mtstar.domain.scaleproxy.Bram;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter;

/**
 * Booth records read back from a scale become scales with their departments, new departments created; a BRAM backup
 * read back is written to its file.
 */
public class ScaleBatchWriterTest {

	@Test
	@SuppressWarnings("unchecked")
	public void boothsBecomeScalesLinkedToTheirDepartments() throws Exception {
		long n = System.currentTimeMillis();
		String ip = "10.88." + (n / 250 % 250) + "." + (n % 250 + 1);
		BatchWriter writer = (BatchWriter) TaskTestContext.bean("batchWriterMap", Map.class).get("Booth");
		Booth booth = new Booth();
		booth.setID(8801);
		booth.setName("booth-8801");
		booth.setIPAddress(ip);
		booth.setDepartments(new Booth.Departments());
		booth.getDepartments().getDepartmentID().add(881);
		booth.getDepartments().getDepartmentID().add(882);
		Data data = new Data();
		data.getBooth().add(booth);

		writer.convertFromProxy(data, new Date(), -888, -889, null);
		// The single booth becomes one scale, and both of its department ids end up linked to it,
		// giving two t_scale_dept rows.
		assertEquals(1, writer.batchCreate());
		writer.changeIsolatedFolderNo(-888, 0);
		writer.postBatchWrite();

		assertEquals(Integer.valueOf(2), TaskTestContext.jdbc().queryForObject("SELECT count(*) FROM t_scale_dept sd"
				+ " JOIN t_scale s ON s.id = sd.scale_id WHERE s.scale_ip = ? AND s.folder_no = 0", Integer.class, ip));
		TaskTestContext.jdbc().update("UPDATE t_scale SET delete_flag = 1 WHERE scale_ip = ?", ip);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scalesOfTwoStoresGetTheNewDepartmentAndGroupOfTheirOwnStore() throws Exception {
		long n = System.currentTimeMillis();
		// The last octet is the store number minus 8800, so the two scales end in .11 and .12, and
		// both match the prefix followed by %.
		String ip = "10.89." + (n / 250 % 250) + ".";
		BatchWriter writer = (BatchWriter) TaskTestContext.bean("batchWriterMap", Map.class).get("Booth");
		Data data = new Data();
		for (int store = 8811; store <= 8812; store++) {
			Booth booth = new Booth();
			booth.setID(store);
			booth.setIPAddress(ip + (store - 8800));
			booth.setStoreID(store);
			booth.setDepartments(new Booth.Departments());
			booth.getDepartments().getDepartmentID().add(883);
			booth.setItemGroups(new Booth.ItemGroups());
			booth.getItemGroups().getItemGroupID().add(884);
			data.getBooth().add(booth);
		}
		writer.convertFromProxy(data, new Date(), -888, -889, null);
		try {
			assertEquals(2, writer.batchCreate());
			writer.changeIsolatedFolderNo(-888, 0);
			writer.postBatchWrite();
			// Requiring y.store_no = s.store_no counts only links to a department or group of the
			// scale's own store, so 2 means each store received its own department 883 and group
			// 884.
			String scales = " JOIN t_scale s ON s.id = x.scale_id WHERE s.scale_ip LIKE ? AND s.folder_no = 0 AND y.store_no = s.store_no";
			assertEquals(Integer.valueOf(2), TaskTestContext.jdbc().queryForObject("SELECT count(*) FROM t_scale_dept x"
					+ " JOIN t_dept y ON y.id = x.depts_id" + scales, Integer.class, ip + "%"));
			assertEquals(Integer.valueOf(2), TaskTestContext.jdbc().queryForObject("SELECT count(*) FROM t_scale_plu_group x"
					+ " JOIN t_plu_group y ON y.id = x.plu_groups_id" + scales, Integer.class, ip + "%"));
		} finally {
			// Link rows are removed before the departments and groups they reference, all of them
			// found through the two test store numbers.
			TaskTestContext.jdbc().update("DELETE FROM t_scale_dept WHERE depts_id IN (SELECT id FROM t_dept WHERE store_no IN (8811, 8812))");
			TaskTestContext.jdbc().update("DELETE FROM t_scale_plu_group WHERE plu_groups_id IN (SELECT id FROM t_plu_group WHERE store_no IN (8811, 8812))");
			TaskTestContext.jdbc().update("DELETE FROM t_dept WHERE store_no IN (8811, 8812)");
			TaskTestContext.jdbc().update("DELETE FROM t_plu_group WHERE store_no IN (8811, 8812)");
			TaskTestContext.jdbc().update("UPDATE t_scale SET delete_flag = 1 WHERE scale_ip LIKE ?", ip + "%");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aBramBackupThatCannotBeWrittenIsNotCounted() throws Exception {
		// The output folder sits below a folder named by the first extra argument, and that parent
		// folder is deleted afterwards.
		File output = new File(AbstractGenericTransmitter.XML_DIR_PATH + "bramtest/Output");
		FileUtils.writeStringToFile(new File(output, "bram.bin"), "BRAM", StandardCharsets.UTF_8);
		BatchWriter writer = (BatchWriter) TaskTestContext.bean("batchWriterMap", Map.class).get("Bram");
		Bram bram = new Bram();
		bram.setDataFile("bram.bin");
		Data data = new Data();
		data.getBram().add(bram);
		// convertFromProxy returns the number of records it handled; the target path runs through
		// bram.bin as if it were a folder, so nothing is written and the count is 0.
		try {
			// the backup path lies below a file
			assertEquals(0, writer.convertFromProxy(data, new Date(), -888, -889,
					Arrays.<Object>asList("bramtest", new File(output, "bram.bin/x.bak").getPath(), "bPlus", "1.0")));
		} finally {
			FileUtils.deleteQuietly(output.getParentFile());
		}
	}
}
