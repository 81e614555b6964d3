/*
 * Collects a poll's outcome as successful Scale objects and failed scale ids. Both lists start
 * empty, so callers can append straight away, and the setters replace them outright.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.entity.Scale;

import java.util.ArrayList;
import java.util.List;

public class PollerResult {
	
	private List<Scale> successfulScaleList = new ArrayList<Scale>();
	private List<String> failedScaleIdList = new ArrayList<String>();
	
	public List<Scale> getSuccessfulScaleList() {
		return successfulScaleList;
	}
	public void setSuccessfulScaleList(List<Scale> successfulScaleList) {
		this.successfulScaleList = successfulScaleList;
	}
	public List<String> getFailedScaleIdList() {
		return failedScaleIdList;
	}
	public void setFailedScaleIdList(List<String> failedScaleIdList) {
		this.failedScaleIdList = failedScaleIdList;
	}
}
