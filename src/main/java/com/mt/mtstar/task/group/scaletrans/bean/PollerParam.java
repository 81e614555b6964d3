/*
 * Holds a poller's state: an integer progress with a separate changed flag, a transfer log, a
 * string-keyed map of per-scale log details and a RetrieveParam. The setters store references as
 * given and do not copy them.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;

import java.util.Map;

public class PollerParam {

	private int progress;
	/**
	 * setProgress does not touch this flag, so callers must set it themselves. It starts false.
	 */
	private boolean isProgressChanged;
	
	private TaskTransLog log;
	private Map<String, TaskTransLogDetail> logDetailMap;
	
	private RetrieveParam retrieveParam;
	
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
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
	public boolean isProgressChanged() {
		return isProgressChanged;
	}
	public void setProgressChanged(boolean isProgressChanged) {
		this.isProgressChanged = isProgressChanged;
	}
	public RetrieveParam getRetrieveParam() {
		return retrieveParam;
	}
	public void setRetrieveParam(RetrieveParam retrieveParam) {
		this.retrieveParam = retrieveParam;
	}
}
