/*
 * Carries the inputs and shared state of one transmission run: the task and its target scales, an
 * execution record, the current content with an iterator over what follows, and import info keyed
 * by string. It also holds the outgoing sub-task result, failed ids, a task execution bean and
 * retry data. There is no constructor or initializer, so every field starts null and must be set
 * before use.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.entity.TransExec;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.task.group.scaletrans.ContentIterator;

import java.util.List;
import java.util.Map;

public class TransmissionParam {

	private TaskTransmission trans;
	private List<Scale> targetScaleList;
	private TransExec transExec;
	private ContentInfoDto currentContent;
	/**
	 * Supplies the content after currentContent. It is null until set.
	 */
	private ContentIterator iterator;
	private Map<String, ImportInfoDto> importInfoMap;
	
	private SubTaskResultDto result;
	/**
	 * Null until set, unlike the pre-filled lists in the result beans, so it must be assigned
	 * before anything appends to it.
	 */
	private List<String> failedScaleIdList;
	private TaskExecBean taskExecBean;
	/**
	 * Null until set.
	 */
	private List<ContentInfoDto> retryContentList;
	/**
	 * Boxed and null until set, so unboxing it before the setter runs throws NullPointerException.
	 */
	private Integer retryCount;

	public TaskTransmission getTrans() {
		return trans;
	}

	public void setTrans(TaskTransmission trans) {
		this.trans = trans;
	}

	public TransExec getTransExec() {
		return transExec;
	}

	public void setTransExec(TransExec transExec) {
		this.transExec = transExec;
	}

	public ContentInfoDto getCurrentContent() {
		return currentContent;
	}

	public void setCurrentContent(ContentInfoDto currentContent) {
		this.currentContent = currentContent;
	}

	public ContentIterator getIterator() {
		return iterator;
	}

	public void setIterator(ContentIterator iterator) {
		this.iterator = iterator;
	}

	public Map<String, ImportInfoDto> getImportInfoMap() {
		return importInfoMap;
	}

	public void setImportInfoMap(Map<String, ImportInfoDto> importInfoMap) {
		this.importInfoMap = importInfoMap;
	}

	public SubTaskResultDto getResult() {
		return result;
	}

	public void setResult(SubTaskResultDto result) {
		this.result = result;
	}

	public List<String> getFailedScaleIdList() {
		return failedScaleIdList;
	}

	public void setFailedScaleIdList(List<String> failedScaleIdList) {
		this.failedScaleIdList = failedScaleIdList;
	}

	public TaskExecBean getTaskExecBean() {
		return taskExecBean;
	}

	public void setTaskExecBean(TaskExecBean taskExecBean) {
		this.taskExecBean = taskExecBean;
	}

	public List<Scale> getTargetScaleList() {
		return targetScaleList;
	}

	public void setTargetScaleList(List<Scale> targetScaleList) {
		this.targetScaleList = targetScaleList;
	}

	public List<ContentInfoDto> getRetryContentList() {
		return retryContentList;
	}

	public void setRetryContentList(List<ContentInfoDto> retryContentList) {
		this.retryContentList = retryContentList;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}
}
