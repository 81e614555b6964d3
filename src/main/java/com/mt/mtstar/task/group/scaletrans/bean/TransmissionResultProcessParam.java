/*
 * Bundles what processing a transmission result needs: the transfer log with its per-scale detail
 * map, the sub-task result, and the current content with its iterator and retry list. It also
 * holds an empty-targets flag and a task execution bean. Only the detail map is created up front,
 * empty, and every other reference is null until set. The log and map have the same types as the
 * first two arguments of TransResultHandler's fail and succeed.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.task.group.scaletrans.ContentIterator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransmissionResultProcessParam {
	
	private TaskTransLog log;
	
	/**
	 * Starts as an empty HashMap. The setter replaces it rather than merging into it.
	 */
	private Map<String, TaskTransLogDetail> logDetailMap = new HashMap<String, TaskTransLogDetail>();
	
	private SubTaskResultDto result;
	
	private ContentInfoDto currentContent;
	private ContentIterator iterator;
	/**
	 * Null until set.
	 */
	private List<ContentInfoDto> retryContentList;
	/**
	 * Defaults to false when never set.
	 */
	private boolean isEmptyTargetScales;
	
	private TaskExecBean taskExecBean;
	

	public TaskTransLog getLog() {
		return log;
	}

	public void setLog(TaskTransLog log) {
		this.log = log;
	}

	public Map<String, TaskTransLogDetail> getLogDetailMap() {
		return logDetailMap;
	}

	public void setLogDetailMap(Map<String, TaskTransLogDetail> logDetailMap) {
		this.logDetailMap = logDetailMap;
	}

	public SubTaskResultDto getResult() {
		return result;
	}

	public void setResult(SubTaskResultDto result) {
		this.result = result;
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

	public List<ContentInfoDto> getRetryContentList() {
		return retryContentList;
	}

	public void setRetryContentList(List<ContentInfoDto> retryContentList) {
		this.retryContentList = retryContentList;
	}

	public boolean isEmptyTargetScales() {
		return isEmptyTargetScales;
	}

	public void setEmptyTargetScales(boolean isEmptyTargetScales) {
		this.isEmptyTargetScales = isEmptyTargetScales;
	}

	public TaskExecBean getTaskExecBean() {
		return taskExecBean;
	}

	public void setTaskExecBean(TaskExecBean taskExecBean) {
		this.taskExecBean = taskExecBean;
	}
}
