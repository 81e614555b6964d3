package com.mt.mtstar.domain.jms;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's answer to an import that stopped on parse errors: cancel it (isCancel) or write what was parsed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImportTaskIgnoreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId;

	private boolean isCancel;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public boolean getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
