/*
 * Builds the display state of one transmission from a stored TaskTransLog and its details. The
 * constructor copies the log's members and turns each detail into a TransScaleStatusBean, filed in
 * scales by scale id. The map is a LinkedHashMap, so scales keep the order in which the details
 * came. The no-argument constructor leaves every member null and scales empty, for setting member
 * by member.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;

/**
 * The state of an immediate transmission for the web front end: the trans log (id = the scale task id) and one
 * TransScaleStatusBean per scale, keyed by scale id.
 */
public class TransStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String taskId;

	private String taskExecId;

	private String contentType;

	private Integer transType;

	private Date bDatetime;

	private Date eDatetime;

	private Integer result;

	private Integer resultDetail;

	private Map<String, TransScaleStatusBean> scales = new LinkedHashMap<String, TransScaleStatusBean>();

	public TransStatusBean() {
	}

	/**
	 * log must not be null. taskId and taskExecId stay null when the log has no task or no
	 * execution.
	 */
	public TransStatusBean(TaskTransLog log, Collection<TaskTransLogDetail> details) {
		this.id = log.getId();
		if (log.getTask() != null) {
			this.taskId = log.getTask().getId();
		}
		if (log.getTaskExec() != null) {
			this.taskExecId = log.getTaskExec().getId();
		}
		this.contentType = log.getContentType();
		this.transType = log.getTransType();
		this.bDatetime = log.getbDatetime();
		this.eDatetime = log.geteDatetime();
		this.result = log.getResult();
		this.resultDetail = log.getResultDetail();
		// A null details collection leaves scales empty instead of failing.
		if (details != null) {
			for (TaskTransLogDetail detail : details) {
				TransScaleStatusBean scale = new TransScaleStatusBean();
				// A detail without a scale keeps a null scaleId, and the map accepts it under the
				// null key.
				if (detail.getScale() != null) {
					scale.setScaleId(detail.getScale().getId());
				}
				scale.setScaleNo(detail.getScaleNo());
				scale.setScaleIp(detail.getScaleIp());
				scale.setTotalCount(detail.getTotalCount());
				scale.setOkCount(detail.getOkCount());
				scale.setNgCount(detail.getNgCount());
				scale.setProgress(detail.getProgress());
				scale.setResult(detail.getResult());
				scale.setResultDetail(detail.getResultDetail());
				scale.setResultText(detail.getResultText());
				// A later detail with the same scale id replaces the earlier bean but keeps its
				// position. For example, details for scales A, B, A give two entries: A, holding
				// the second A's values, then B. Details without a scale likewise collapse into
				// one null-keyed entry.
				this.scales.put(scale.getScaleId(), scale);
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskExecId() {
		return taskExecId;
	}

	public void setTaskExecId(String taskExecId) {
		this.taskExecId = taskExecId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Integer getTransType() {
		return transType;
	}

	public void setTransType(Integer transType) {
		this.transType = transType;
	}

	public Date getbDatetime() {
		return bDatetime;
	}

	public void setbDatetime(Date bDatetime) {
		this.bDatetime = bDatetime;
	}

	public Date geteDatetime() {
		return eDatetime;
	}

	public void seteDatetime(Date eDatetime) {
		this.eDatetime = eDatetime;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	public Map<String, TransScaleStatusBean> getScales() {
		return scales;
	}

	/**
	 * Stores the given map itself, so the order and key rules then depend on the caller's map.
	 */
	public void setScales(Map<String, TransScaleStatusBean> scales) {
		this.scales = scales;
	}
}
