package com.mt.mtstar.task.group.scaletrans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.scaletrans.bean.PollerParam;
import com.mt.mtstar.task.group.scaletrans.bean.PollerResult;
import com.mt.mtstar.task.group.scaletrans.bean.RetrieveParam;
import com.mt.mtstar.task.group.scaletrans.poller.Poller;

/**
 * The poller's result per scale for each return code ScaleKey gives (through QueryTaskW of the stand-in, which answers
 * the task result it keeps): OK and the four codes counted as done succeed, the others fail with their detail; a
 * scale missing from the answer fails; an answer without scales decides for all of them by the task's code.
 */
class PollerResultTest {

	/**
	 * A detail's count starts at 0; the poller fills in its result and detail.
	 */
	private static TaskTransLogDetail detail(TaskTransLog log, String scaleId) {
		Scale scale = new Scale();
		scale.setId(scaleId);
		TaskTransLogDetail d = new TaskTransLogDetail();
		d.setScale(scale);
		d.setTaskTransLog(log);
		d.setTotalCount(0);
		return d;
	}

	/** polls a task whose kept result gives the scales these return codes; the log's result and each scale's result:detail */
	private static List<String> poll(String taskCode, String... scaleCodes) throws Exception {
		return poll(false, taskCode, scaleCodes);
	}

	/** the same for a send or (read) a retrieve */
	private static List<String> poll(boolean read, String taskCode, String... scaleCodes) throws Exception {
		TaskTransLog log = new TaskTransLog();
		log.setTransType(read ? TransTypeEnum.RETRIEVE.value() : TransTypeEnum.SEND.value());
		log.setContentType("PLU");
		log.setbDatetime(new Date(System.currentTimeMillis() - 60000L));
		Map<String, TaskTransLogDetail> details = new LinkedHashMap<String, TaskTransLogDetail>();
		StringBuilder scales = new StringBuilder();
		// Scale i gets detail "S<i>". A null code adds the detail but leaves that scale out of the
		// answer. "OK" gives COMPLETE with 3 of 3 succeeded; any other code gives ERROR with 3
		// failed.
		for (int i = 0; i < scaleCodes.length; i++) {
			details.put("S" + i, detail(log, "S" + i));
			if (scaleCodes[i] != null) {
				boolean ok = "OK".equals(scaleCodes[i]);
				scales.append("<ScaleResult><DeviceID>S").append(i).append("</DeviceID><ScaleType>bPlus</ScaleType><TaskStatus>")
						.append(ok ? "COMPLETE" : "ERROR").append("</TaskStatus><ReturnCode>").append(scaleCodes[i])
						.append("</ReturnCode><ProcessPercent>100</ProcessPercent><CommandResults><CommandResult><Control>").append(read ? "READ_ALL" : "UPDATE")
						.append("</Control><CommandText>Item</CommandText><Total>3</Total><Succeeded>").append(ok ? 3 : 0).append("</Succeeded><Failed>")
						.append(ok ? 0 : 3).append("</Failed></CommandResult></CommandResults></ScaleResult>");
			}
		}
		// One more detail, S<n>, is always added and never answered. For example, poll("OK") holds
		// only S0, with no ScaleResults at all.
		details.put("S" + scaleCodes.length, detail(log, "S" + scaleCodes.length));
		// The answer is kept under the log's id. ScaleResults is left out entirely when no scale
		// code is given.
		FileUtils.writeStringToFile(new File(ScaleTestData.STATE, "tasks/" + log.getId() + ".xml"), "<MTTaskResults><MTTaskResult><TaskID>"
				+ log.getId() + "</TaskID><TaskStatus>COMPLETE</TaskStatus><ReturnCode>" + taskCode + "</ReturnCode><ProcessPercent>100"
				+ "</ProcessPercent>" + (scales.length() > 0 ? "<ScaleResults>" + scales + "</ScaleResults>" : "")
				+ "</MTTaskResult></MTTaskResults>", StandardCharsets.UTF_8);
		PollerParam param = new PollerParam();
		param.setLog(log);
		param.setLogDetailMap(details);
		// A RetrieveParam is passed only for a retrieve.
		param.setRetrieveParam(read ? new RetrieveParam() : null);
		PollerResult result = TaskTestContext.bean(Poller.class).query(param);
		StringBuilder scaleResults = new StringBuilder();
		for (TaskTransLogDetail d : details.values()) {
			scaleResults.append(d.getResult()).append(":").append(d.getResultDetail()).append(" ");
		}
		// The three strings are the log's result, "result:detail" per scale in insertion order,
		// and the successful count over the failed ids.
		return Arrays.asList(String.valueOf(log.getResult()), scaleResults.toString().trim(),
				result.getSuccessfulScaleList().size() + "/" + result.getFailedScaleIdList());
	}

	@Test
	void mapsEachReturnCode() throws Exception {
		int ok = TaskResultEnum.SUCCESSFUL.value(), ng = TaskResultEnum.FAILED.value();
		// the last scale (S6) is missing from the answer
		assertEquals(Arrays.asList(String.valueOf(TaskResultEnum.PARTIAL_SUCCESSFUL.value()),
				ok + ":null " + ok + ":" + TaskResultDetailEnum.MIDDLEWARE_SCALE_SPACE_FULL_ERROR.value() + " "
						+ ok + ":" + TaskResultDetailEnum.MIDDLEWARE_DATA_NOT_SUPPORTED_ERROR.value() + " "
						+ ok + ":" + TaskResultDetailEnum.MIDDLEWARE_PASSWORD_ERROR.value() + " "
						+ ok + ":" + TaskResultDetailEnum.MIDDLEWARE_DATA_NOT_FOUND_ERROR.value() + " "
						+ ng + ":" + TaskResultDetailEnum.MIDDLEWARE_SCLAE_CONNECTION_FAILED.value() + " "
						+ ng + ":null",
				"5/[S5]"),
				poll("OK", "OK", "SCALE_SPACE_FULL_ERROR", "DATA_NOT_SUPPORTED_ERROR", "PASSWORD_ERROR", "DATA_NOT_FOUND_ERROR", "CONNECT_ERROR"));
		// Only the first scale's entry is checked.
		assertEquals(ng + ":" + TaskResultDetailEnum.MIDDLEWARE_TRANMISSION_ERROR.value(), poll("OK", "TRANSFER_ERROR").get(1).split(" ")[0]);
		assertEquals(ng + ":" + TaskResultDetailEnum.MIDDLEWARE_SCALE_TYPE_ERROR.value(), poll("OK", "SCALE_TYPE_ERROR").get(1).split(" ")[0]);
		// no scales in the answer: the task's code decides for every scale
		assertEquals(Arrays.asList(String.valueOf(ok), ok + ":null", "1/[]"), poll("OK"));
		// The task's PROGRAM_ERROR fails S0 with that detail.
		assertEquals(Arrays.asList(String.valueOf(ng), ng + ":" + TaskResultDetailEnum.MIDDLEWARE_PROGRAM_ERROR.value(), "0/[S0]"),
				poll("PROGRAM_ERROR"));
		// a service error: no result yet, polling goes on
		assertEquals(Arrays.asList("null", "null:null", "0/[]"), poll("SERVICE_ERROR"));
		// a retrieve where one scale fails (so does the task's code): each scale by its own code
		assertEquals(Arrays.asList(String.valueOf(TaskResultEnum.PARTIAL_SUCCESSFUL.value()), ok + ":null " + ng + ":"
				+ TaskResultDetailEnum.MIDDLEWARE_SCLAE_CONNECTION_FAILED.value() + " " + ng + ":null", "1/[S1]"),
				poll(true, "CONNECT_ERROR", "OK", "CONNECT_ERROR"));
	}
}
