package com.mt.mtstar.service.basicdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.entity.PrivateTrace;
import com.mt.mtstar.domain.entity.TraceLotChain;
import com.mt.mtstar.task.TaskTestContext;

/**
 * Trace cleanup: traces take the description of their newest lot chain link, and expired traces go.
 */
class TraceCleanupTest {

	private final static int FOLDER = 9103;

	private final static long DAY = 24L * 3600 * 1000;

	@AfterEach
	void deleteRows() {
		TaskTestContext.jdbc().update("delete from t_private_trace where folder_no = ?", FOLDER);
		TaskTestContext.jdbc().update("delete from t_trace_lot_chain where folder_no = ?", FOLDER);
	}

	private PrivateTrace trace(String traceNo, String description, long expiresIn) {
		PrivateTrace trace = new PrivateTrace();
		trace.setFolderNo(FOLDER);
		trace.setTraceNo(traceNo);
		trace.setDescription(description);
		trace.setExpiredDate(new Date(System.currentTimeMillis() + expiresIn));
		TaskTestContext.bean(PrivateTraceService.class).create(trace);
		return trace;
	}

	private void chain(String traceNo, String description, long age) {
		TraceLotChain chain = new TraceLotChain();
		chain.setFolderNo(FOLDER);
		chain.setTraceNo(traceNo);
		chain.setDescription(description);
		chain.setmDatetime(new Date(System.currentTimeMillis() - age));
		TaskTestContext.bean(TraceLotChainService.class).create(chain);
	}

	@Test
	void chainDescriptionIsSyncedAndExpiredTracesDeleted() {
		PrivateTrace linked = trace("100", "old", DAY);
		PrivateTrace expired = trace("200", "kept", -DAY);
		chain("100", "older link", 2 * DAY);
		chain("100", "newest link", DAY);
		PrivateTraceService service = TaskTestContext.bean(PrivateTraceService.class);

		service.syncTraceTrain(FOLDER);

		assertEquals("newest link", service.find(linked.getId()).getDescription());
		assertEquals("kept", service.find(expired.getId()).getDescription());

		service.checkExpiredDate(FOLDER);

		assertEquals("newest link", service.find(linked.getId()).getDescription());
		assertNull(service.find(expired.getId()));
	}
}
