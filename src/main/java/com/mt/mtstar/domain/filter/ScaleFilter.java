package com.mt.mtstar.domain.filter;

import com.mt.mtstar.common.constant.OnOffEnum;

/**
 * Scale criteria. With failedTransExecId set, only the scales whose TransExecScale row of that
 * transmission execution and content index did not succeed are selected.
 */
public class ScaleFilter extends CommonFilter {

	private String failedTransExecId;

	private Integer contentIndex;

	/** Enabled, not deleted scales of the default folder. */
	public static ScaleFilter buildEnabledFromDefaultFolder() {
		ScaleFilter filter = new ScaleFilter();
		filter.addExact("folderNo", 0).addExact("isEnabled", OnOffEnum.ON.value()).addExact("deleteFlag",
				OnOffEnum.OFF.value());
		return filter;
	}

	/** Every not deleted scale of the default folder, whatever its monitor flag. */
	public static ScaleFilter buildMonitorFromDefaultFolder() {
		ScaleFilter filter = new ScaleFilter();
		filter.addExact("folderNo", 0).addExact("deleteFlag", OnOffEnum.OFF.value());
		return filter;
	}

	public String getFailedTransExecId() {
		return failedTransExecId;
	}

	public void setFailedTransExecId(String failedTransExecId) {
		this.failedTransExecId = failedTransExecId;
	}

	public Integer getContentIndex() {
		return contentIndex;
	}

	public void setContentIndex(Integer contentIndex) {
		this.contentIndex = contentIndex;
	}
}
