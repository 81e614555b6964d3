/*
 * Carries a transmitter's inputs: the content to send, import info and per-scale log details keyed
 * by string, the transmission task, the transfer log and the target scales. No field has an
 * initializer, so all of them start null, and the setters store the given references without
 * copying.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.entity.TaskTransmission;

import java.util.List;
import java.util.Map;

public class TransmitterParam {
	
	private ContentInfoDto currentContent;
	private Map<String, ImportInfoDto> importInfoMap;
	private TaskTransmission trans;
	private TaskTransLog log;
	/**
	 * Null until set. Unlike the other param beans, this one gets no default empty map.
	 */
	private Map<String, TaskTransLogDetail> logDetailMap;
	private List<Scale> targetScaleList;
	
	public ContentInfoDto getCurrentContent() {
		return currentContent;
	}
	public void setCurrentContent(ContentInfoDto currentContent) {
		this.currentContent = currentContent;
	}
	public Map<String, ImportInfoDto> getImportInfoMap() {
		return importInfoMap;
	}
	public void setImportInfoMap(Map<String, ImportInfoDto> importInfoMap) {
		this.importInfoMap = importInfoMap;
	}
	public TaskTransmission getTrans() {
		return trans;
	}
	public void setTrans(TaskTransmission trans) {
		this.trans = trans;
	}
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
	public List<Scale> getTargetScaleList() {
		return targetScaleList;
	}
	public void setTargetScaleList(List<Scale> targetScaleList) {
		this.targetScaleList = targetScaleList;
	}
}
