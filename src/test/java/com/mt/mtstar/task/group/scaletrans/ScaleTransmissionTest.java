package com.mt.mtstar.task.group.scaletrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.jms.TransStatusBean;
import com.mt.mtstar.task.WebPeer;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * Scale transmissions run as group tasks through the server's scheduler and the MTScaleAPI stand-in: send, delete and
 * read back, on two scales of store 981.
 */
class ScaleTransmissionTest {

	private final List<GroupTaskRun> runs = new ArrayList<GroupTaskRun>();

	@AfterEach
	void deleteRows() {
		ScaleTestData.deleteAll();
		for (GroupTaskRun run : runs) {
			run.delete();
		}
	}

	private GroupTaskRun run(GroupTaskRun run) throws InterruptedException {
		runs.add(run);
		return run.run();
	}

	@Test
	void sendsPlusAndExtraTextsToTwoScales() throws Exception {
		ScaleTestData.scale("st-send-1", 1, "10.98.1.1", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.scale("st-send-2", 2, "10.98.1.2", "bPlus", OnOffEnum.ON.value(), ScaleOnlineStatusEnum.ONLINE.value());
		ScaleTestData.plu(1, 101, "Apple", 1.5);
		ScaleTestData.plu(1, 102, "Pear", 2.5);
		ScaleTestData.et(101, "Fresh apple");
		String content = "[{\"index\":0,\"dataType\":\"PLU\",\"folderNo\":" + ScaleTestData.FOLDER + "},{\"index\":1,\"dataType\":\"ET\",\"folderNo\":"
				+ ScaleTestData.FOLDER + "}]";
		List<TransStatusBean> messages = new ArrayList<TransStatusBean>();
		try (WebPeer web = new WebPeer("TransmissionUpdated")) {
			GroupTaskRun run = run(ScaleTestData.transmission(TransTypeEnum.SEND.value(), content, DataSelectTypeEnum.ALL.value(), null, "", false));
			assertEquals(TaskResultEnum.SUCCESSFUL.value(), run.getResult());
			for (Object m; (m = web.receive(500L)) != null;) {
				messages.add((TransStatusBean) m);
			}
		}
		for (String scale : new String[] { "st-send-1", "st-send-2" }) {
			String plus = ScaleTestData.held(scale, "Item");
			assertTrue(plus.contains("Apple") && plus.contains("Pear"), plus);
			assertTrue(ScaleTestData.held(scale, "ExtraText").contains("Fresh apple"));
		}
		List<Map<String, Object>> logs = ScaleTestData.jdbc().queryForList(
				"select content_type, result, scale_count, data_count, operator from t_task_trans_log where stores = ? order by content_type desc",
				String.valueOf(ScaleTestData.STORE));
		System.out.println(logs);
		System.out.println(ScaleTestData.jdbc().queryForList("select scale_id, result, total_count, ok_count from t_task_trans_log_detail where scale_id like 'st-send-%'"));
		for (TransStatusBean m : messages) {
			System.out.println(m.getContentType() + " " + m.getResult() + " " + m.getScales().keySet());
		}
		assertEquals(2, logs.size());
	}
}
