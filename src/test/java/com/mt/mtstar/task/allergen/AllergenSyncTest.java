/*
 * Runs the server's allergen sync on ETs of a test folder through a web peer, then checks the
 * marked text in t_et. setUp first calls tearDown, so rows left by an aborted run cannot clash
 * with the fixed ids. It then adds four allergy rows in folder 0, one for each combination of the
 * bold and italic flags. tearDown removes these rows and all test ETs by their shared id prefix.
 */
package com.mt.mtstar.task.allergen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mt.mtstar.domain.jms.AllergenSyncStatusBean;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.WebPeer;

/**
 * AllergenSync re-marks the allergen names of folder 0's allergy rows in the ETs of a folder (bold, italic or both),
 * publishing AllergenProgress per batch of 100 ETs; AllergenCancel stops it between batches.
 */
class AllergenSyncTest {

	private JdbcTemplate jdbc;

	@BeforeEach
	void setUp() {
		jdbc = TaskTestContext.jdbc();
		tearDown();
		String insert = "insert into t_allergy (id, folder_no, allergy_no, allergy_name, bold_flag, italic_flag) values (?, 0, ?, ?, ?, ?)";
		jdbc.update(insert, "allergen-test-1", 9901, "Sesamum", 1, 0);
		jdbc.update(insert, "allergen-test-2", 9902, "Lupinus", 0, 1);
		jdbc.update(insert, "allergen-test-3", 9903, "Arachis", 1, 1);
		jdbc.update(insert, "allergen-test-4", 9904, "Avena", 0, 0);
	}

	@AfterEach
	void tearDown() {
		jdbc.update("delete from t_allergy where id like 'allergen-test-%'");
		jdbc.update("delete from t_et where id like 'allergen-test-%'");
	}

	private void insertEts(int folderNo, int count, String textA, String textB) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 1; i <= count; i++) {
			// Ids follow allergen-test-FOLDER-I so the prefix delete in tearDown catches them; i
			// becomes et_no, and store and department are fixed at 1.
			rows.add(new Object[] { "allergen-test-" + folderNo + "-" + i, folderNo, i, textA, textB });
		}
		jdbc.batchUpdate("insert into t_et (id, folder_no, store_no, dept_no, et_no, text_a, text_b) values (?, ?, 1, 1, ?, ?, ?)", rows);
	}

	@Test
	void marksAllergensOfTheFolder() throws Exception {
		// The existing italic around Sesamum gives way to its row's bold marking, and the bold
		// around Avena is dropped because both of its flags are 0.
		insertEts(9301, 1, "Contains <i>Sesamum</i>, Lupinus and Arachis.", "<b>Avena</b> flakes");
		try (WebPeer web = new WebPeer("AllergenProgress")) {
			web.send("AllergenSync", "9301");
			// A single ET fits in one batch, so the first status published is already the final
			// one, with progress 100.
			AllergenSyncStatusBean status = (AllergenSyncStatusBean) web.receive(20000L);
			assertEquals(100, status.getProgress());
			assertFalse(status.getSyncFailed());
		}
		assertEquals("Contains <b>Sesamum</b>, <i>Lupinus</i> and <b><i>Arachis</i></b>.",
				jdbc.queryForObject("select text_a from t_et where folder_no = 9301", String.class));
		assertEquals("Avena flakes", jdbc.queryForObject("select text_b from t_et where folder_no = 9301", String.class));
	}

	@Test
	void cancelStopsTheSync() throws Exception {
		// 2000 ETs make 20 batches of 100, so the sync is still running when the cancel arrives.
		insertEts(9302, 2000, "Sesamum", null);
		int last;
		try (WebPeer web = new WebPeer("AllergenProgress")) {
			web.send("AllergenSync", "9302");
			// Waiting for the first progress message makes sure the sync has started before the
			// cancel is sent.
			assertNotNull(web.receive(60000L));
			web.send("AllergenCancel", "");
			last = 0;
			// Drains progress messages until none comes for 3 seconds and keeps the last progress
			// value.
			for (Serializable m = web.receive(3000L); m != null; m = web.receive(3000L)) {
				last = ((AllergenSyncStatusBean) m).getProgress();
			}
		}
		assertTrue(last < 100, "progress after cancel: " + last);
		int marked = jdbc.queryForObject("select count(*) from t_et where folder_no = 9302 and text_a = '<b>Sesamum</b>'", Integer.class);
		// Some but not all ETs are marked, which shows the sync stopped part way instead of never
		// starting or running to the end.
		assertTrue(marked > 0 && marked < 2000, "marked: " + marked);
	}
}
