/*
 * Drives each scale job end to end. It seeds scale rows and the MTScaleAPI state files through
 * ScaleTestData, then starts the job with a JMS message from a WebPeer or with a GroupTaskRun. It
 * then reads the reply topic through next() and checks the t_scale, t_store and log rows and the
 * files under ScaleTestData.STATE. After each test, deleteRows clears the offline list and the st-
 * rows, deletes every run collected in runs, and deletes the t_task rows whose creator is
 * ScaleListChangedMessageListener, so no test sees another's data.
 */
package com.mt.mtstar.task.group.scaletrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.domain.jms.ScaleKeyMonitorBean;
import com.mt.mtstar.domain.jms.ScaleUpdatedBean;
import com.mt.mtstar.domain.jms.TransStatusBean;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.WebPeer;
import com.mt.mtstar.task.group.GroupTaskRun;
import com.mt.mtstar.task.homepage.ScaleKeyMonitor;
import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The scale jobs besides transmissions, each started as the web front end starts it (JMS, task rows) and answered by
 * the MTScaleAPI stand-in: scale list changed (immediate status and use checks, sync into ScaleKey), the status check
 * sub task, ScaleKey configuration and status, scale detection, aborting a transmission and the homepage monitor (with
 * messages split across reads).
 */
class ScaleJobsTest {

	/**
	 * JNA binding to the C library's setenv, because System.getenv cannot change this process's
	 * environment; the third argument 1 overwrites an existing value.
	 */
	interface CLib extends Library {
		int setenv(String name, String value, int overwrite);
	}

	/**
	 * Each GroupTaskRun a test starts is added here before it runs, so deleteRows can remove its
	 * rows even when an assertion fails partway through.
	 */
	private final List<GroupTaskRun> runs = new ArrayList<GroupTaskRun>();

	@AfterEach
	void deleteRows() throws Exception {
		// offline() with no addresses writes an empty offline file, so addresses one test marked
		// unreachable do not carry over into the next test.
		ScaleTestData.offline();
		ScaleTestData.deleteAll();
		for (GroupTaskRun run : runs) {
			run.delete();
		}
		// Runs after the group runs are deleted, because a scale list change creates its own
		// t_task rows, which no GroupTaskRun tracks.
		TaskTestContext.jdbc().update("delete from t_task where creator = 'ScaleListChangedMessageListener'");
	}

	/** the next message on the topic that passes the test, null when none comes within 20 s */
	@SuppressWarnings("unchecked")
	private static <T> T next(WebPeer web, Class<T> type, Predicate<T> test) throws Exception {
		// Polls in 500 ms receives until a 20 s deadline. A message of another type, or one the
		// predicate rejects, is consumed and dropped, so two next() calls in a row never see the
		// same message. For ArrayList.class only the raw type is checked, not the element type.
		long end = System.currentTimeMillis() + 20000L;
		while (System.currentTimeMillis() < end) {
			Serializable m = web.receive(500L);
			if (type.isInstance(m) && test.test((T) m)) {
				return (T) m;
			}
		}
		return null;
	}

	private static Map<String, Object> scaleRow(String id) {
		return TaskTestContext.jdbc().queryForMap("select * from t_scale where id = ?", id);
	}

	@Test
	void scaleListChanged_checksStatusAndUseAndSyncsIntoScaleKey() throws Exception {
		// st-chk-1 is stored OFFLINE but reachable, and st-chk-2 is stored ONLINE but listed as
		// offline on the next line, so each check has to flip a status.
		ScaleTestData.scale("st-chk-1", 1, "10.98.2.1", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.OFFLINE.value());
		ScaleTestData.scale("st-chk-2", 2, "10.98.2.2", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.offline("10.98.2.2");
		// Removing the device file first means the read at the end proves the sync wrote it again.
		FileUtils.deleteQuietly(new File(ScaleTestData.STATE, "devices/st-chk-1.xml"));
		try (WebPeer web = new WebPeer("ScaleUpdated")) {
			web.send("ScaleListChanged", "{\"scaleIdList\":[\"st-chk-1\",\"st-chk-2\"],\"isDeleted\":false,\"isDisabled\":false,"
					+ "\"isScaleUseInfo\":true,\"isSyncWithScaleKey\":true}");
			// the two checks run side by side: one message each
			boolean statusChecked = false, useChecked = false;
			// Both flags accumulate with |= over every ScaleUpdatedBean, since each check sends
			// its own message. The loop ends once both are set or after 20 s.
			for (long end = System.currentTimeMillis() + 20000L; (!statusChecked || !useChecked) && System.currentTimeMillis() < end;) {
				Serializable m = web.receive(500L);
				if (m instanceof ScaleUpdatedBean) {
					for (Scale s : ((ScaleUpdatedBean) m).getScaleList()) {
						statusChecked |= "st-chk-2".equals(s.getId()) && ScaleOnlineStatusEnum.OFFLINE.value().equals(s.getOnlineStatus());
						useChecked |= "st-chk-1".equals(s.getId()) && s.getMac() != null;
					}
				}
			}
			assertTrue(statusChecked, "status check");
			assertTrue(useChecked, "use check");
		}
		Map<String, Object> online = scaleRow("st-chk-1");
		assertEquals(ScaleOnlineStatusEnum.ONLINE.value(), online.get("online_status"));
		assertNotNull(online.get("check_datetime"));
		assertNotNull(online.get("last_logon_time"));
		assertEquals("02:00:0A:62:02:01", online.get("mac"));
		assertEquals(10000, online.get("plu_capacity"));
		assertEquals("stand-in", online.get("soft_version"));
		Map<String, Object> offline = scaleRow("st-chk-2");
		assertEquals(ScaleOnlineStatusEnum.OFFLINE.value(), offline.get("online_status"));
		assertNotNull(offline.get("last_logoff_time"));
		assertNull(offline.get("mac"));
		// Each online log row reads scale:last:current. Since st-chk-1 went from OFFLINE to ONLINE
		// and st-chk-2 the other way, the expected rows are 0:1 and 1:0.
		assertEquals(Arrays.asList("st-chk-1:0:1", "st-chk-2:1:0"), TaskTestContext.jdbc().queryForList("select scale_id || ':'"
				+ " || last_online_status || ':' || online_status from t_scale_online_log where scale_id like 'st-chk-%' order by scale_id",
				String.class));
		// synchronised into ScaleKey: it knows the scales
		assertTrue(FileUtils.readFileToString(new File(ScaleTestData.STATE, "devices/st-chk-1.xml"), StandardCharsets.UTF_8)
				.contains("10.98.2.1"));
	}

	@Test
	void statusCheckSubTask_writesTheStatusTable() throws Exception {
		ScaleTestData.scale("st-sub-1", 1, "10.98.3.1", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.scale("st-sub-2", 2, "10.98.3.2", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.offline("10.98.3.2");
		// run() returns only after the group task has finished, so its result can be read at once.
		GroupTaskRun run = new GroupTaskRun(TaskTypeEnum.SCALE_STATUS_CHECK.value());
		runs.add(run);
		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.run().getResult());
		assertEquals(ScaleOnlineStatusEnum.OFFLINE.value(), scaleRow("st-sub-2").get("online_status"));
		assertEquals(ScaleOnlineStatusEnum.ONLINE.value(), scaleRow("st-sub-1").get("online_status"));
		// Picks the end-of-sub-task detail (is_subtask_start 0) whose remark names the offline
		// scale's address; queryForObject fails unless exactly one row matches.
		String remark = TaskTestContext.jdbc().queryForObject("select d.remark from t_group_task_log_detail d join t_task_exec e"
				+ " on e.id = d.group_task_log_id where e.task_id = (select task_id from t_task_exec where id = d.group_task_log_id)"
				+ " and d.is_subtask_start = 0 and d.remark like '%10.98.3.2%'", String.class);
		assertTrue(remark.contains("10.98.3.1") && remark.contains("10.98.3.2"), remark);
	}

	@Test
	void scaleKeyConfigUpdate_setsTheSettingsAndChecksTheStatus() throws Exception {
		try (WebPeer result = new WebPeer("ScaleKeyConfigChangedResult"); WebPeer status = new WebPeer("ScaleKeyStatusUpdated")) {
			// One message carries both ports. The result list is read by position: its second
			// entry (index 1) must be the TCP port.
			result.send("ScaleKeyConfigUpdate", "{\"configType\":\"ReceiveTrade\",\"UDPPort\":\"3601\",\"TCPPort\":\"3602\",\"isEnabled\":true}");
			@SuppressWarnings("unchecked")
			List<ScaleKeyConfigBean> set = next(result, ArrayList.class, l -> !l.isEmpty());
			assertNotNull(set);
			assertEquals("ReceiveTrade.GeneralSettings.TCPPort=3602", set.get(1).getName() + "=" + set.get(1).getValue());
			@SuppressWarnings("unchecked")
			List<ScaleKeyConfigBean> settings = next(status, ArrayList.class, l -> !l.isEmpty());
			assertNotNull(settings);
			assertTrue(settings.stream().anyMatch(b -> "ReceiveTrade.GeneralSettings.UDPPort".equals(b.getName()) && "3601".equals(b.getValue())));
		}
		// The setting must also be persisted in the settings file under STATE, and the store row
		// for localhost must show the ScaleKey status as ON.
		assertTrue(FileUtils.readFileToString(new File(ScaleTestData.STATE, "settings"), StandardCharsets.UTF_8)
				.contains("ReceiveTrade.GeneralSettings.TCPPort=3602"));
		assertEquals(Integer.valueOf(OnOffEnum.ON.value()), TaskTestContext.jdbc().queryForObject(
				"select scale_key_status from t_store where id = 'localhost'", Integer.class));
	}

	@Test
	void scaleDetect_listsTheScalesScaleKeyKnows() throws Exception {
		ScaleTestData.scale("st-det-1", 1, "10.98.4.1", "bPro", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		try (WebPeer web = new WebPeer("ScaleDetectedResult")) {
			web.send("ScaleListChanged", "{\"scaleIdList\":[\"st-det-1\"],\"isDeleted\":false,\"isDisabled\":false,"
					+ "\"isScaleUseInfo\":false,\"isSyncWithScaleKey\":true}");
			// The detection is only sent once the sync has written the device file; otherwise it
			// could run before ScaleKey knows the scale.
			assertTrue(TaskTestContext.await(10000L, () -> new File(ScaleTestData.STATE, "devices/st-det-1.xml").exists()));
			web.send("ScaleDetect", "");
			@SuppressWarnings("unchecked")
			List<Scale> scales = next(web, ArrayList.class, l -> true);
			assertNotNull(scales);
			Scale detected = scales.stream().filter(s -> "10.98.4.1".equals(s.getScaleIp())).findFirst().orElse(null);
			assertNotNull(detected, scales.toString());
			assertEquals("bPro", detected.getScaleType().getId());
			// deleted from the list: ScaleKey forgets it
			web.send("ScaleListChanged", "{\"scaleIdList\":[\"st-det-1\"],\"isDeleted\":true,\"isSyncWithScaleKey\":true}");
			// Waits up to 10 s for the device file to be removed after the delete message.
			assertTrue(TaskTestContext.await(10000L, () -> !new File(ScaleTestData.STATE, "devices/st-det-1.xml").exists()));
		}
	}

	@Test
	void transmissionAbort_cancelsTheRunningTransmission() throws Exception {
		CLib c = Native.load("c", CLib.class);
		ScaleTestData.scale("st-abort-1", 1, "10.98.5.1", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		// A task length of 300 s keeps the transmission running long enough to abort it; the
		// finally block sets the variable back to "0".
		c.setenv("MTSCALEAPI_TASK_SECONDS", "300", 1);
		try (WebPeer web = new WebPeer("TransmissionUpdated")) {
			GroupTaskRun run = ScaleTestData.transmission(TransTypeEnum.SEND.value(), "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":"
					+ ScaleTestData.FOLDER + "}]", 1, null, "", false);
			runs.add(run);
			// run() blocks until the group task ends, so it runs on its own thread while this
			// thread watches the topic and sends the abort. An interrupt is re-flagged on the
			// thread.
			Thread running = new Thread(() -> {
				try {
					run.run();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			running.start();
			// The scale's entry with no result text yet marks a transmission in progress; its id
			// is the one the abort message needs.
			TransStatusBean sent = next(web, TransStatusBean.class, b -> b.getScales().get("st-abort-1") != null
					&& b.getScales().get("st-abort-1").getResultText() == null);
			assertNotNull(sent);
			// 5 s of polling, the progress changes once (1 %): one message for it
			int progressMessages = 0;
			// Counts every message that arrives within 5 s. Up to 2 are allowed, so repeated polls
			// of an unchanged progress must not each publish a message.
			for (long end = System.currentTimeMillis() + 5000L; System.currentTimeMillis() < end;) {
				progressMessages += web.receive(200L) != null ? 1 : 0;
			}
			assertTrue(progressMessages <= 2, progressMessages + " progress messages");
			web.send("TransmissionAbort", sent.getId());
			TransStatusBean end = next(web, TransStatusBean.class, b -> b.getResult() != null);
			// The join is bounded to 20 s so a hung run cannot stall the test; the run's own
			// result is checked after it.
			running.join(20000L);
			assertNotNull(end);
			assertEquals(TaskResultEnum.FAILED.value(), end.getResult());
			assertEquals(TaskResultDetailEnum.MIDDLEWARE_CANCELED.value(), end.getResultDetail());
			assertEquals(TaskResultEnum.FAILED.value(), run.getResult());
		} finally {
			c.setenv("MTSCALEAPI_TASK_SECONDS", "0", 1);
		}
	}

	@Test
	void scaleKeyMonitor_publishesTheNotifications() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a port that was free a moment ago
		// for the monitor.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File settings = new File(ScaleTestData.STATE, "settings");
		String old = settings.exists() ? FileUtils.readFileToString(settings, StandardCharsets.UTF_8) : "";
		// (?m) lets ^ match at every line start. Any existing MonitorPort line, with its newline,
		// is removed before the new one is appended, so the file holds exactly one.
		FileUtils.writeStringToFile(settings, old.replaceAll("(?m)^MTScaleKey\\.GeneralSettings\\.MonitorPort=.*\\n", "")
				+ "MTScaleKey.GeneralSettings.MonitorPort=" + port + "\n", StandardCharsets.UTF_8);
		try (WebPeer web = new WebPeer("ScaleKeyMonitorRetrieve")) {
			// a setting that needs a restart: ScaleKey listens on the monitor port then; the next change connects the monitor
			web.send("ScaleKeyConfigUpdate", "{\"configType\":\"ReceiveTrade\",\"UDPPort\":\"" + (port + 1) + "\",\"TCPPort\":\"" + (port + 2)
					+ "\"}");
			Thread.sleep(3000L);
			web.send("ScaleKeyConfigChange", "");
			ScaleTestData.scale("st-mon-1", 1, "10.98.6.1", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
			ScaleTestData.plu(1, 101, "Apple", 1.5);
			GroupTaskRun run = ScaleTestData.transmission(TransTypeEnum.SEND.value(), "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":"
					+ ScaleTestData.FOLDER + "}]", 1, null, "", false);
			runs.add(run);
			run.run();
			// Accepts only the notification that reports the finished transmission of one scale
			// and one record.
			ScaleKeyMonitorBean bean = next(web, ScaleKeyMonitorBean.class, b -> b.getMessageContent().contains("1 of 1 scales done, 1 records"));
			assertNotNull(bean);
			assertEquals("TransferData", bean.getMessageType());
		}
	}

	@Test
	void scaleKeyMonitor_reassemblesMessagesSplitAcrossReads() throws Exception {
		File settings = new File(ScaleTestData.STATE, "settings");
		String old = settings.exists() ? FileUtils.readFileToString(settings, StandardCharsets.UTF_8) : "";
		String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MonitorMessage xmlns=\"urn:mtstar:scaleproxy:message\">"
				+ "<Notify><Sender>TransferData</Sender><Message>%s</Message></Notify></MonitorMessage>";
		String first = String.format(message, "split in two"), second = String.format(message, "after a line end");
		try (ServerSocket scaleKey = new ServerSocket(0); WebPeer web = new WebPeer("ScaleKeyMonitorRetrieve")) {
			// accept() below gives up after 20 s instead of blocking forever if the monitor never
			// connects.
			scaleKey.setSoTimeout(20000);
			// a monitor of its own that connects to this port as ScaleKey's monitor port
			FileUtils.writeStringToFile(settings, old.replaceAll("(?m)^MTScaleKey\\.GeneralSettings\\.MonitorPort=.*\\n", "")
					+ "MTScaleKey.GeneralSettings.MonitorPort=" + scaleKey.getLocalPort() + "\n", StandardCharsets.UTF_8);
			// createBean builds and autowires a fresh ScaleKeyMonitor that reads the port just
			// written. accept() is reached only if run() returns, and it succeeds only if the
			// monitor connects.
			TaskTestContext.get().getAutowireCapableBeanFactory().createBean(ScaleKeyMonitor.class).run();
			try (Socket monitor = scaleKey.accept()) {
				// Three writes: the first 90 characters of the first message; then the rest of it,
				// CRLF and the first 40 characters of the second; then the rest of the second. The
				// 500 ms pauses tend to make each write arrive as a separate read, so the monitor
				// has to join pieces and split at the line end.
				for (String part : new String[] { first.substring(0, 90), first.substring(90) + "\r\n" + second.substring(0, 40),
						second.substring(40) }) {
					monitor.getOutputStream().write(part.getBytes(StandardCharsets.UTF_8));
					Thread.sleep(500L);
				}
				assertNotNull(next(web, ScaleKeyMonitorBean.class, b -> b.getMessageContent().contains("split in two")));
				assertNotNull(next(web, ScaleKeyMonitorBean.class, b -> b.getMessageContent().contains("after a line end")));
			}
		} finally {
			// Restores the settings file as it was before, even when an assertion fails.
			FileUtils.writeStringToFile(settings, old, StandardCharsets.UTF_8);
		}
	}
}
