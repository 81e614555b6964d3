/*
 * Returns a transmission step's successful scales, in a list that starts empty, together with the
 * next content to send. The next content stays null until it is set.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.Scale;

import java.util.ArrayList;
import java.util.List;

public class TransmissionResult {
	
	private List<Scale> successfulScaleList = new ArrayList<Scale>();
	/**
	 * Null when it has not been set.
	 */
	private ContentInfoDto nextContent;
	
	public List<Scale> getSuccessfulScaleList() {
		return successfulScaleList;
	}
	public void setSuccessfulScaleList(List<Scale> successfulScaleList) {
		this.successfulScaleList = successfulScaleList;
	}
	public ContentInfoDto getNextContent() {
		return nextContent;
	}
	public void setNextContent(ContentInfoDto nextContent) {
		this.nextContent = nextContent;
	}
}
