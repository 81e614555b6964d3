package com.mt.mtstar.domain.business;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleSelectTypeEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.entity.TaskTransmission;

/**
 * Builds the scale transmissions the server creates itself (not yet saved; the id is set).
 */
public final class TaskTransmissionBuilder {

	private TaskTransmissionBuilder() {
	}

	/** Retrieve one content from one scale, without retry; the caller sets the data selection. */
	public static TaskTransmission createRetrieve(String scaleId, ContentInfoDto contentInfo) throws IOException {
		TaskTransmission tt = new TaskTransmission();
		tt.setId(UUID.randomUUID().toString());
		tt.setTransType(TransTypeEnum.RETRIEVE.value());
		tt.setContentInfo(new ObjectMapper().writeValueAsString(Collections.singletonList(contentInfo)));
		tt.setScaleSelectType(ScaleSelectTypeEnum.BY_ID.value());
		tt.setScales(scaleId);
		tt.setIsByDept(OnOffEnum.OFF.value());
		tt.setIsByCategory(OnOffEnum.OFF.value());
		tt.setIsClear(OnOffEnum.OFF.value());
		tt.setCanRetry(OnOffEnum.OFF.value());
		tt.setIsDisableFailed(OnOffEnum.OFF.value());
		return tt;
	}
}
