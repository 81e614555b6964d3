/*
 * Scale transmission tests. Each seeds scales and data through ScaleTestData, builds a
 * transmission group task and runs it with run(). It then checks the task result, what each scale
 * holds through held(), and the rows in t_task_trans_log, t_task_trans_log_detail,
 * t_trans_exec_scale and t_group_task_log_detail. Retries and version selection skip the
 * scheduler: they update the last execution's rows and call ScaleTestData.runAgain. deleteRows
 * clears the offline list, the data rows and every collected run after each test.
 */
package com.mt.mtstar.task.group.scaletrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.jms.TransStatusBean;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.WebPeer;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * Scale transmissions run as group tasks through the server's scheduler and the MTScaleAPI stand-in: send (all, by id,
 * by version; a failed scale gets no next content and is retried), delete (range, by id, clear) and read back, on
 * scales of store 981.
 */
class ScaleTransmissionTest {

	/**
	 * Two contents of FOLDER: index 0 PLU and index 1 ET, sent in that order.
	 */
	private final static String PLU_ET = "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":" + ScaleTestData.FOLDER
			+ "},{\"index\":1,\"dataType\":\"ET\",\"folderNo\":" + ScaleTestData.FOLDER + "}]";

	private final static String PLU = "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":" + ScaleTestData.FOLDER + "}]";

	/**
	 * Every run is collected here, including those built directly with ScaleTestData.transmission,
	 * so deleteRows deletes them.
	 */
	private final List<GroupTaskRun> runs = new ArrayList<GroupTaskRun>();

	@AfterEach
	void deleteRows() throws Exception {
		ScaleTestData.offline();
		ScaleTestData.deleteAll();
		for (GroupTaskRun run : runs) {
			run.delete();
		}
	}

	/**
	 * Registers the run before starting it, so its rows are deleted even if run() throws. Returns
	 * the finished run so the caller can read its result.
	 */
	private GroupTaskRun run(int transType, String content, int dataSelectType, String contentData, String scaleIds, boolean scheduled)
			throws InterruptedException {
		GroupTaskRun run = ScaleTestData.transmission(transType, content, dataSelectType, contentData, scaleIds, scheduled);
		runs.add(run);
		return run.run();
	}

	/**
	 * Numbers the scales by position: the second id gets scale_no 2 and an address ending in .2.
	 */
	private static void online(String... ids) {
		for (int i = 0; i < ids.length; i++) {
			ScaleTestData.scale(ids[i], i + 1, "10.98.0." + (i + 1), "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		}
	}

	/** the scale's result and result detail for the content in the store's last execution */
	private static List<Object> detail(String scaleId, String contentType) {
		// Latest log for the content type by b_datetime, limited to one row; queryForMap fails if
		// the scale has none.
		Map<String, Object> row = TaskTestContext.jdbc().queryForMap("select d.result, d.result_detail from t_task_trans_log_detail d"
				+ " join t_task_trans_log l on l.id = d.task_trans_log_id where d.scale_id = ? and l.content_type = ?"
				+ " order by l.b_datetime desc limit 1", scaleId, contentType);
		return Arrays.asList(row.get("result"), row.get("result_detail"));
	}

	@Test
	void sendsPlusWithExtraTextsToTwoScales() throws Exception {
		online("st-send-1", "st-send-2");
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.plu(1, 102, "Pear", 2.5);
		ScaleTestData.et(101, "Fresh apple");
		List<TransStatusBean> messages = new ArrayList<TransStatusBean>();
		// The listener opens before the run starts, so every status message of the run is kept.
		try (WebPeer web = new WebPeer("TransmissionUpdated")) {
			GroupTaskRun run = run(TransTypeEnum.SEND.value(), PLU_ET, DataSelectTypeEnum.ALL.value(), null, "", false);
			assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
			// Drains messages until 500 ms pass without one.
			for (Object m; (m = web.receive(500L)) != null;) {
				messages.add((TransStatusBean) m);
			}
		}
		for (String scale : new String[] { "st-send-1", "st-send-2" }) {
			String plus = ScaleTestData.held(scale, "Item");
			assertTrue(plus.contains("<PLU>101</PLU>") && plus.contains("Apple") && plus.contains("<PLU>102</PLU>") && plus.contains("Pear"), plus);
			assertTrue(plus.contains("<Description Type=\"EXTRA_TEXT\" ID=\"101\"/>"), plus);
			assertTrue(ScaleTestData.held(scale, "ExtraText").contains("Fresh apple"));
			assertEquals(Arrays.asList(TaskResultEnum.SUCCESSFUL.value(), null), detail(scale, "ET"));
		}
		// content:result:scale count:data count:operator per log. PLU went to 2 scales with 2
		// PLUs, ET to 2 scales with 1 text, and the operator is the login name user() inserts.
		assertEquals(Arrays.asList("PLU:1:2:2:scaleop", "ET:1:2:1:scaleop"), TaskTestContext.jdbc().queryForList(
				"select content_type || ':' || result || ':' || scale_count || ':' || data_count || ':' || operator from t_task_trans_log"
						+ " where stores = ? order by b_datetime", String.class, String.valueOf(ScaleTestData.STORE)));
		// Ordered by content index: both scales took 2 PLUs, then 1 extra text each.
		assertEquals(Arrays.asList(2, 2, 1, 1), TaskTestContext.jdbc().queryForList("select s.ok_count from t_trans_exec_scale s join t_trans_exec x"
				+ " on x.id = s.trans_exec_id where x.task_id in (select id from t_task where stores = ?) order by s.content_index, s.ok_count desc",
				Integer.class, String.valueOf(ScaleTestData.STORE)));
		// per content: "data prepare", after the transmitter, before polling, the result
		assertEquals(8, messages.size());
		assertEquals("ui_enum_task_result_data_prepare", messages.get(0).getScales().get("st-send-1").getResultText());
		assertEquals("PLU", messages.get(3).getContentType());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), messages.get(3).getResult());
		assertEquals(Integer.valueOf(2), messages.get(3).getScales().get("st-send-2").getOkCount());
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), messages.get(7).getResult());
	}

	@Test
	void sendsDepartmentsLabelsPresetKeysAndScaleConfigs() throws Exception {
		// Only st-oth-1 matches the bPro type and 0023 sub type that otherData gives the keyboard
		// and the config; st-oth-2 matches neither.
		ScaleTestData.scale("st-oth-1", 1, "10.98.0.1", "bPro", "0023", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.scale("st-oth-2", 2, "10.98.0.2", "bPlus", "0024", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.otherData();
		StringBuilder content = new StringBuilder("[");
		String[] types = { "DEPT", "LABEL", "PRESETKEY", "DEVICE_CONFIG" };
		// Builds the content list with indexes 0 to 3, one per type.
		for (int i = 0; i < types.length; i++) {
			content.append(i > 0 ? "," : "").append("{\"index\":").append(i).append(",\"dataType\":\"").append(types[i])
					.append("\",\"folderNo\":").append(ScaleTestData.FOLDER).append("}");
		}
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.SEND.value(), content.append("]").toString(),
				DataSelectTypeEnum.ALL.value(), null, "", false).getResult());
		for (String scale : new String[] { "st-oth-1", "st-oth-2" }) {
			assertTrue(ScaleTestData.held(scale, "Department").contains("<Name>Bakery</Name>"), ScaleTestData.held(scale, "Department"));
			assertTrue(ScaleTestData.held(scale, "LabelFormat").contains("<LabelNo>3</LabelNo>"), ScaleTestData.held(scale, "LabelFormat"));
		}
		// the keyboard and the config go to the scales of their type only
		assertTrue(ScaleTestData.held("st-oth-1", "PresetKey").contains("Apple"), ScaleTestData.held("st-oth-1", "PresetKey"));
		assertTrue(ScaleTestData.held("st-oth-1", "DeviceConfig").contains("Display.Contrast"), ScaleTestData.held("st-oth-1", "DeviceConfig"));
		assertEquals("", ScaleTestData.held("st-oth-2", "PresetKey"));
		assertEquals("", ScaleTestData.held("st-oth-2", "DeviceConfig"));
		// The scale without a matching keyboard still succeeds, with result detail NO_MATCH.
		assertEquals(Arrays.asList(TaskResultEnum.SUCCESSFUL.value(), TaskResultDetailEnum.NO_MATCH.value()), detail("st-oth-2", "PRESETKEY"));
		// by category as well
		GroupTaskRun byCat = ScaleTestData.transmission(TransTypeEnum.SEND.value(), PLU.replace("PLU", "PRESETKEY"), DataSelectTypeEnum.ALL
				.value(), null, "", false, "is_by_category", (short) 1);
		runs.add(byCat);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), byCat.run().getResult());
		assertEquals("", ScaleTestData.held("st-oth-2", "PresetKey"));
	}

	@Test
	void sendsPlusById_byVersion_andNothingWithoutScales() throws Exception {
		online("st-sel-1");
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.plu(1, 102, "Pear", 2.5);
		ScaleTestData.plu(1, 103, "Plum", 3.5);
		// PLU 103's m_datetime is set one minute back, so its version differs from the other two
		// PLUs.
		Date version = new Date(System.currentTimeMillis() - 60000L);
		TaskTestContext.jdbc().update("update t_plu set m_datetime = ? where folder_no = ? and plu_no = 103", version, ScaleTestData.FOLDER);
		String pear = TaskTestContext.jdbc().queryForObject("select id from t_plu where folder_no = ? and plu_no = 102", String.class,
				ScaleTestData.FOLDER);
		List<TaskExecBean> messages = new ArrayList<TaskExecBean>();
		try (WebPeer web = new WebPeer("TaskExecUpdated")) {
			// By id with Pear's row id, scheduled, so TaskExecBean progress messages are
			// published.
			assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.BY_ID.value(), pear,
					"st-sel-1", true).getResult());
			for (Object m; (m = web.receive(500L)) != null;) {
				if (m instanceof TaskExecBean) {
					messages.add((TaskExecBean) m);
				}
			}
		}
		String plus = ScaleTestData.held("st-sel-1", "Item");
		assertTrue(plus.contains("Pear") && !plus.contains("Apple") && !plus.contains("Plum"), plus);
		assertTrue(messages.stream().anyMatch(m -> "PLU".equals(m.getSubTaskDetail()) && Integer.valueOf(100).equals(m.getProgress())));
		// scheduled: the group task log has the start and the end of the sub task
		assertEquals(Arrays.asList("Scale(OK:1, NG:0)"), TaskTestContext.jdbc().queryForList("select remark from t_group_task_log_detail"
				+ " where group_task_log_id = ? and is_subtask_start = 0", String.class, ScaleTestData.lastTransExec().get("task_exec_id")));

		// by version: the PLUs of the import's version (m_datetime)
		TaskTestContext.jdbc().update("update t_task_transmission set data_select_type = ? where id = ?", DataSelectTypeEnum.BY_VERSION.value(),
				ScaleTestData.lastTransExec().get("task_transmission_id"));
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), ScaleTestData.runAgain(ScaleTestData.lastTransExec(), 0,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(version)).getResult());
		plus = ScaleTestData.held("st-sel-1", "Item");
		assertTrue(plus.contains("Plum") && !plus.contains("Apple"), plus);

		// no scale selected: nothing to do
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.ALL.value(), null,
				"st-none", false).getResult());
		// nor a scheduled read
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.RETRIEVE.value(), PLU, DataSelectTypeEnum.ALL.value(), null,
				"st-none", true).getResult());
		// Both scale-less runs wrote a log with an empty stores value and result detail NO_SCALE.
		assertEquals(Arrays.asList(TaskResultDetailEnum.NO_SCALE.value(), TaskResultDetailEnum.NO_SCALE.value()), TaskTestContext.jdbc()
				.queryForList("select result_detail from t_task_trans_log where stores = '' and task_id in (select id from t_task where"
						+ " stores = ?)", Integer.class, String.valueOf(ScaleTestData.STORE)));
		assertEquals(Arrays.asList("Retrieve Count:0"), TaskTestContext.jdbc().queryForList("select remark from t_group_task_log_detail"
				+ " where group_task_log_id = ? and is_subtask_start = 0", String.class, ScaleTestData.lastTransExec().get("task_exec_id")));
	}

	@Test
	void failedScaleGetsNoNextContentAndIsRetried() throws Exception {
		// st-retry-1 is reachable, st-retry-2 is ONLINE in its row but listed offline, and
		// st-retry-3 is stored OFFLINE; the failures get different result details.
		online("st-retry-1", "st-retry-2");
		ScaleTestData.scale("st-retry-3", 3, "10.98.0.3", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.OFFLINE.value());
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.et(101, "Fresh apple");
		ScaleTestData.offline("10.98.0.2");
		assertEquals(TaskResultEnum.FAILED.value(), run(TransTypeEnum.SEND.value(), PLU_ET, DataSelectTypeEnum.ALL.value(), null, "", false)
				.getResult());
		assertEquals(Arrays.asList(TaskResultEnum.FAILED.value(), TaskResultDetailEnum.MIDDLEWARE_SCLAE_CONNECTION_FAILED.value()),
				detail("st-retry-2", "PLU"));
		assertEquals(Arrays.asList(TaskResultEnum.FAILED.value(), TaskResultDetailEnum.SCALE_OFFLINE_ERROR.value()), detail("st-retry-3", "PLU"));
		assertTrue(ScaleTestData.held("st-retry-1", "ExtraText").contains("Fresh apple"));
		// The failed scale got neither the failed PLU content nor the ET content after it.
		assertEquals("", ScaleTestData.held("st-retry-2", "Item"));
		assertEquals("", ScaleTestData.held("st-retry-2", "ExtraText"));
		Map<String, Object> transExec = ScaleTestData.lastTransExec();
		assertTrue(((String) transExec.get("retry_content_info")).contains("\"dataType\":\"PLU\""));

		// the retry: only the failed scales, then the next content to those that succeeded
		ScaleTestData.offline();
		ScaleTestData.runAgain(transExec, 1, null);
		assertTrue(ScaleTestData.held("st-retry-2", "Item").contains("Apple"));
		assertTrue(ScaleTestData.held("st-retry-2", "ExtraText").contains("Fresh apple"));
		// The retry's PLU log covers the two failed scales; the ET log covers one scale.
		assertEquals(Arrays.asList("PLU:3:2", "ET:1:1"), TaskTestContext.jdbc().queryForList("select content_type || ':' || result || ':'"
				+ " || (select count(*) from t_task_trans_log_detail d where d.task_trans_log_id = l.id) from t_task_trans_log l"
				+ " where l.trans_exec_id = ? and l.retry_count = 1 order by l.b_datetime", String.class, transExec.get("id")));
		// st-retry-3 is still offline: PLU is still to be retried
		assertEquals(Arrays.asList(TaskResultEnum.FAILED.value(), TaskResultDetailEnum.SCALE_OFFLINE_ERROR.value()), detail("st-retry-3", "PLU"));
		assertTrue(((String) ScaleTestData.lastTransExec().get("retry_content_info")).contains("\"dataType\":\"PLU\""));
	}

	@Test
	void deletesPlusByRangeByIdAndAll() throws Exception {
		online("st-del-1");
		// PLUs 101 to 104, all in department 1.
		for (int plu = 101; plu <= 104; plu++) {
			ScaleTestData.plu(1, plu, "P" + plu, 1.0);
		}
		run(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.ALL.value(), null, "", false);
		assertTrue(ScaleTestData.held("st-del-1", "Item").contains("<PLU>104</PLU>"));
		// Range "101-102,1" removes PLUs 101 and 102 and leaves 103.
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.DELETE.value(), PLU, DataSelectTypeEnum.BY_RANGE.value(), "101-102,1",
				"", false).getResult());
		String plus = ScaleTestData.held("st-del-1", "Item");
		assertTrue(!plus.contains("<PLU>101</PLU>") && !plus.contains("<PLU>102</PLU>") && plus.contains("<PLU>103</PLU>"), plus);
		// One entry "store,1,103;" naming the store, department and PLU number of PLU 103.
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.DELETE.value(), PLU, DataSelectTypeEnum.BY_NATURAL_ID.value(),
				ScaleTestData.STORE + ",1,103;", "", false).getResult());
		plus = ScaleTestData.held("st-del-1", "Item");
		assertTrue(!plus.contains("<PLU>103</PLU>") && plus.contains("<PLU>104</PLU>"), plus);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.DELETE.value(), PLU, DataSelectTypeEnum.ALL.value(), null, "", false)
				.getResult());
		assertFalse(ScaleTestData.held("st-del-1", "Item").contains("<PLU>"));
	}

	@Test
	void deletesNothingForABoundOrNumberThatIsNoNumber() throws Exception {
		online("st-mal-1");
		ScaleTestData.otherData();
		ScaleTestData.et(101, "Fresh apple");
		// A label numbered 0 shows whether an entry that is no number was wrongly taken as 0.
		TaskTestContext.jdbc().update("insert into t_label (id, folder_no, store_no, label_no, label_name, c_datetime, m_datetime) values"
				+ " ('st-label-0', ?, ?, 0, 'Label zero', now(), now())", ScaleTestData.FOLDER, ScaleTestData.STORE);
		String folder = ",\"folderNo\":" + ScaleTestData.FOLDER + "}";
		// Sends departments, labels and extra texts first, so the deletes below have something to
		// remove.
		run(TransTypeEnum.SEND.value(), "[{\"index\":0,\"dataType\":\"DEPT\"" + folder + ",{\"index\":1,\"dataType\":\"LABEL\"" + folder
				+ ",{\"index\":2,\"dataType\":\"ET\"" + folder + "]", DataSelectTypeEnum.ALL.value(), null, "", false);
		// a range bound (or the extra texts' department) that is no number: nothing is deleted, the task fails
		assertEquals(TaskResultEnum.FAILED.value(), run(TransTypeEnum.DELETE.value(), PLU.replace("PLU", "DEPT"), DataSelectTypeEnum.BY_RANGE
				.value(), "x-9", "", false).getResult());
		assertTrue(ScaleTestData.held("st-mal-1", "Department").contains("<Name>Bakery</Name>"));
		assertEquals(TaskResultEnum.FAILED.value(), run(TransTypeEnum.DELETE.value(), PLU.replace("PLU", "ET"), DataSelectTypeEnum.BY_RANGE
				.value(), "1-200,x", "", false).getResult());
		assertTrue(ScaleTestData.held("st-mal-1", "ExtraText").contains("Fresh apple"));
		// a selected entry whose number is no number is skipped, not taken as label 0
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.DELETE.value(), PLU.replace("PLU", "LABEL"),
				DataSelectTypeEnum.BY_NATURAL_ID.value(), ScaleTestData.STORE + ",3;" + ScaleTestData.STORE + ",x;", "", false).getResult());
		String labels = ScaleTestData.held("st-mal-1", "LabelFormat");
		assertTrue(!labels.contains("<LabelNo>3</LabelNo>") && labels.contains("<LabelNo>0</LabelNo>"), labels);
	}

	@Test
	void readsPlusBackIntoTheChosenFolder() throws Exception {
		online("st-read-1", "st-read-2");
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.plu(2, 201, "Bread", 3.25);
		run(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.ALL.value(), null, "", false);
		// Reads into FOLDER + 1 so the read rows are not mixed with the PLUs that were sent.
		String into = "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":" + (ScaleTestData.FOLDER + 1) + "}]";
		GroupTaskRun run = run(TransTypeEnum.RETRIEVE.value(), into, DataSelectTypeEnum.ALL.value(), null, "", true);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
		assertEquals(Arrays.asList("1:101:Apple:1.5", "2:201:Bread:3.25"), TaskTestContext.jdbc().queryForList("select dept_no || ':' || plu_no"
				+ " || ':' || name_text_a || ':' || unit_price_a from t_plu where folder_no = ? order by plu_no", String.class,
				ScaleTestData.FOLDER + 1));
		assertEquals(Arrays.asList("Retrieve Count:2"), TaskTestContext.jdbc().queryForList("select remark from t_group_task_log_detail"
				+ " where group_task_log_id = ? and is_subtask_start = 0", String.class, ScaleTestData.lastTransExec().get("task_exec_id")));

		// cleared first: the folder holds what the two scales hold together, the second holding less
		run(TransTypeEnum.DELETE.value(), PLU, DataSelectTypeEnum.BY_NATURAL_ID.value(), ScaleTestData.STORE + ",2,201;", "st-read-2", false);
		TaskTestContext.jdbc().update("update t_plu set name_text_a = 'old' where folder_no = ?", ScaleTestData.FOLDER + 1);
		GroupTaskRun clear = ScaleTestData.transmission(TransTypeEnum.RETRIEVE.value(), into, DataSelectTypeEnum.ALL.value(), null, "", false,
				"is_clear", (short) 1);
		runs.add(clear);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), clear.run().getResult());
		assertEquals(Arrays.asList("101:Apple", "201:Bread"), TaskTestContext.jdbc().queryForList("select plu_no || ':' || name_text_a from t_plu"
				+ " where folder_no = ? order by plu_no", String.class, ScaleTestData.FOLDER + 1));
	}

	@Test
	void readsPlusByNumberFromABProScale() throws Exception {
		ScaleTestData.scale("st-bpro-1", 1, "10.98.0.1", "bPro", "0023", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.plu(1, 102, "Pear", 2.5);
		run(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.ALL.value(), null, "", false);
		String into = "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":" + (ScaleTestData.FOLDER + 1) + "}]";
		// By natural id on a bPro scale: only PLU 101 may arrive in the target folder.
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(TransTypeEnum.RETRIEVE.value(), into, DataSelectTypeEnum.BY_NATURAL_ID.value(),
				ScaleTestData.STORE + ",1,101;", "", false).getResult());
		assertEquals(Arrays.asList("101:Apple"), TaskTestContext.jdbc().queryForList("select plu_no || ':' || name_text_a from t_plu"
				+ " where folder_no = ?", String.class, ScaleTestData.FOLDER + 1));
	}

	@Test
	void readsPresetKeysAndFetchesThePluNamesFromAScaleThatNeedsIt() throws Exception {
		ScaleTestData.scale("st-psk-1", 1, "10.98.0.1", "bPro", "0023", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.otherData();
		// The PLU's name differs from the key title "Apple", so the read keyboard's key title
		// shows where it came from.
		ScaleTestData.plu(0, 101, "Green apple", 1.5);
		run(TransTypeEnum.SEND.value(), "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":" + ScaleTestData.FOLDER
				+ "},{\"index\":1,\"dataType\":\"PRESETKEY\",\"folderNo\":" + ScaleTestData.FOLDER + "}]", DataSelectTypeEnum.ALL.value(),
				null, "", false);
		assertTrue(ScaleTestData.held("st-psk-1", "PresetKey").contains("<KeyTitle>Apple</KeyTitle>"));
		TransStatusBean pskResult;
		try (WebPeer web = new WebPeer("TransmissionUpdated")) {
			// into the keyboard named by the content's extra info
			GroupTaskRun run = run(TransTypeEnum.RETRIEVE.value(), "[{\"index\":0,\"dataType\":\"PRESETKEY\",\"folderNo\":"
					+ (ScaleTestData.FOLDER + 1) + ",\"extraInfo\":\"st-psk-read\"}]", DataSelectTypeEnum.ALL.value(), null, "", false);
			assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
			// the keyboard's result is held back until the PLU names have come
			pskResult = null;
			// Waits up to 10 s per message for the PRESETKEY result.
			for (Object m; (m = web.receive(10000L)) != null;) {
				TransStatusBean b = (TransStatusBean) m;
				if ("PRESETKEY".equals(b.getContentType()) && b.getResult() != null) {
					pskResult = b;
					break;
				}
			}
		}
		assertTrue(pskResult != null && TaskResultEnum.SUCCESSFUL.value().equals(pskResult.getResult()));
		// The key title read back is the PLU name, not the title that was sent.
		assertEquals(Arrays.asList("101:Green apple"), TaskTestContext.jdbc().queryForList("select k.key_dest || ':' || k.key_title from t_psk_key k"
				+ " join t_psk_page p on p.id = k.psk_page_id join t_psk_keyboard b on b.id = p.psk_keyboard_id where b.id = 'st-psk-read' and b.folder_no = ?",
				String.class, ScaleTestData.FOLDER + 1));
	}

	@Test
	void selectsTheScalesOfTheStoreAndDepartmentAndTheirDepartmentsData() throws Exception {
		online("st-dept-1", "st-dept-2", "st-dept-3");
		// st-dept-3 is moved to the next store, so the store scope excludes it even though it is
		// linked to the department.
		TaskTestContext.jdbc().update("update t_scale set store_no = ? where id = 'st-dept-3'", ScaleTestData.STORE + 1);
		ScaleTestData.otherData();
		// Only st-dept-1 and st-dept-3 are linked to department st-dept-7.
		TaskTestContext.jdbc().update("insert into t_scale_dept (scale_id, depts_id) values ('st-dept-1', 'st-dept-7'), ('st-dept-3', 'st-dept-7')");
		ScaleTestData.plu(7, 701, "Rye bread", 2.0);
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.plu(0, 1, "Bag", 0.1);
		GroupTaskRun run = ScaleTestData.transmission(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.ALL.value(), null, "", false,
				"is_by_dept", (short) 1, "trans_scope_type", 1, "trans_scope", "st-dept-7");
		runs.add(run);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.run().getResult());
		String plus = ScaleTestData.held("st-dept-1", "Item");
		assertTrue(plus.contains("Rye bread") && plus.contains("Bag") && !plus.contains("Apple"), plus);
		assertEquals("", ScaleTestData.held("st-dept-2", "Item"));
		assertEquals("", ScaleTestData.held("st-dept-3", "Item"));
	}

	@Test
	void sendsADateOffsetAsADateWithoutItsUnitField() throws Exception {
		online("st-date-1");
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		// Packed date 20261212 with unit 'date'. The unit's data field is disabled, and the
		// finally block enables it again.
		TaskTestContext.jdbc().update("update t_plu set packed_date = 20261212, packed_date_unit_id = 'date' where folder_no = ?", ScaleTestData.FOLDER);
		TaskTestContext.jdbc().update("update t_data_fields set is_enabled = 0 where id = 'PLU.packed_date_unit'");
		try {
			run(TransTypeEnum.SEND.value(), PLU, DataSelectTypeEnum.ALL.value(), null, "", false);
		} finally {
			TaskTestContext.jdbc().update("update t_data_fields set is_enabled = 1 where id = 'PLU.packed_date_unit'");
		}
		String plus = ScaleTestData.held("st-date-1", "Item");
		// The date is sent as an ISO date-time, with no UnitOfOffset element.
		assertTrue(plus.contains(">2026-12-12T00:00:00<") && !plus.contains("UnitOfOffset"), plus);
	}

	@Test
	void deletesNothingForAMalformedRangeBoundOrSelectedEntry() throws Exception {
		online("st-bad-1");
		// data type, table, number column, command text
		String[][] types = { { "TARE", "t_tare", "tare_no", "Tare" }, { "VENDOR", "t_vendor", "vendor_no", "User" },
				{ "NUTRITION_INFORMATION", "t_nutrition_information", "nutrition_no", "NutritionInformation" },
				{ "PROMOTION", "t_promotion", "promotion_no", "PromotionRule" }, { "SPECIAL_PRICE", "t_special_price", "special_price_no", "SpecialPrice" } };
		StringBuilder content = new StringBuilder("[");
		for (int i = 0; i < types.length; i++) {
			for (int no = 1; no <= 2; no++) {
				TaskTestContext.jdbc().update("insert into " + types[i][1] + " (id, folder_no, store_no, " + types[i][2] + ", c_datetime, m_datetime)"
						+ " values (?, ?, ?, ?, now(), now())", "st-" + types[i][0] + no, ScaleTestData.FOLDER, ScaleTestData.STORE, no);
			}
			content.append(i > 0 ? "," : "").append(content(i, types[i][0]));
		}
		run(TransTypeEnum.SEND.value(), content.append("]").toString(), DataSelectTypeEnum.ALL.value(), null, "", false);
		// a bound that is no number deletes no range from 0
		for (String[] type : types) {
			// Number 2 is present before the delete; after the delete with "x-1", number 1 must
			// still be there.
			assertTrue(ScaleTestData.held("st-bad-1", type[3]).contains("<ID>2</ID>"), type[3]);
			run(TransTypeEnum.DELETE.value(), "[" + content(0, type[0]) + "]", DataSelectTypeEnum.BY_RANGE.value(), "x-1", "", false);
			assertTrue(ScaleTestData.held("st-bad-1", type[3]).contains("<ID>1</ID>"), ScaleTestData.held("st-bad-1", type[3]));
		}
		// an entry whose store is no number is skipped, not deleted as store 0
		run(TransTypeEnum.DELETE.value(), "[" + content(0, "VENDOR") + "]", DataSelectTypeEnum.BY_NATURAL_ID.value(), "x,1;" + ScaleTestData.STORE
				+ ",2;", "", false);
		String vendors = ScaleTestData.held("st-bad-1", "User");
		assertTrue(vendors.contains("<ID>1</ID>") && !vendors.contains("<ID>2</ID>"), vendors);
	}

	/**
	 * One content entry of FOLDER with the given index and data type.
	 */
	private static String content(int index, String dataType) {
		return "{\"index\":" + index + ",\"dataType\":\"" + dataType + "\",\"folderNo\":" + ScaleTestData.FOLDER + "}";
	}
}
