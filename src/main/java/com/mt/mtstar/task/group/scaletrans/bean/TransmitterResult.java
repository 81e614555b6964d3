package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.entity.Scale;

import java.util.ArrayList;
import java.util.List;

public class TransmitterResult {
	private List<Scale> successfulScaleList = new ArrayList<Scale>();
	private List<String> failedScaleIdList = new ArrayList<String>();
	
	/**
	 * @return the successfulScaleList
	 */
	public List<Scale> getSuccessfulScaleList() {
		return successfulScaleList;
	}
	/**
	 * @param successfulScaleList the successfulScaleList to set
	 */
	public void setSuccessfulScaleList(List<Scale> successfulScaleList) {
		this.successfulScaleList = successfulScaleList;
	}
	/**
	 * @return the failedScaleIdList
	 */
	public List<String> getFailedScaleIdList() {
		return failedScaleIdList;
	}
	/**
	 * @param failedScaleIdList the failedScaleIdList to set
	 */
	public void setFailedScaleIdList(List<String> failedScaleIdList) {
		this.failedScaleIdList = failedScaleIdList;
	}
	
	
}
