package com.mt.mtstar.task.group.scaletrans;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.batchwriter.BatchWriter;
import com.mt.mtstar.task.group.scaletrans.transmitter.Transmitter;

/** The server's contexts load with a transmitter for every data type and a batch writer for every scale record type. */
class ScaleWiringTest {

	@Test
	@SuppressWarnings("unchecked")
	void transmittersAndBatchWritersAreWired() {
		Map<String, Transmitter> transmitters = TaskTestContext.bean("transmitterMap", Map.class);
		Map<String, BatchWriter> batchWriters = TaskTestContext.bean("batchWriterMap", Map.class);
		for (DataTypeEnum type : DataTypeEnum.values()) {
			if (type != DataTypeEnum.TRANSACTION_LOG) {
				assertTrue(transmitters.containsKey(type.value()), type.value());
			}
			if (type != DataTypeEnum.FIRMWARE) {
				assertTrue(batchWriters.containsKey(type.scaleKeyType()), type.scaleKeyType());
			}
		}
		assertTrue(transmitters.containsKey("DEPT"));
	}
}
