/*
 * JPA entity holding the settings of one transmission sub task: the content to send, scope and
 * scale selection, several Short flags and the retry limits. Several rows can point at one Task
 * through the many-to-one link, and TransExec rows refer back to a row of this class. JPA
 * providers build loaded rows through the public no-argument constructor, so a random id is
 * generated then as well and is afterwards replaced by the stored one.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Scale transmission sub task of a group task. Gets its id at construction: the id is used before the row is
 * saved.
 */
@Entity
public class TaskTransmission implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JPA never generates this id, since there is no generated-value annotation: it is whatever
	 * the constructor or setId left in it when the row is persisted.
	 */
	@Id
	private String id;

	@ManyToOne
	private Task task;

	private Integer transType;

	private Integer dataSelectType;

	/**
	 * The length of 100000 only shapes the generated column type; the setter accepts any string,
	 * and the same holds for the other three long text fields.
	 */
	@Column(length = 100000)
	private String contentData;

	@Column(length = 100000)
	private String contentInfo;

	private Short isByDept;

	private Short isByCategory;

	private Short isClear;

	/**
	 * canRetry is a Short, not a boolean; it and the three retry limits below are independent
	 * nullable columns that this class never checks against each other.
	 */
	private Short canRetry;

	private Short isDisableFailed;

	private Integer retryInterval;

	private Integer retryCountLimit;

	private Integer retryDurationLimit;

	private Integer transScopeType;

	@Column(length = 100000)
	private String transScope;

	private Integer scaleSelectType;

	@Column(length = 100000)
	private String scales;

	public TaskTransmission() {
		// Each call yields a new random 36-character UUID string, so in practice two new instances
		// never share an id.
		id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Integer getTransType() {
		return transType;
	}

	public void setTransType(Integer transType) {
		this.transType = transType;
	}

	public Integer getDataSelectType() {
		return dataSelectType;
	}

	public void setDataSelectType(Integer dataSelectType) {
		this.dataSelectType = dataSelectType;
	}

	public String getContentData() {
		return contentData;
	}

	public void setContentData(String contentData) {
		this.contentData = contentData;
	}

	public String getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}

	public Short getIsByDept() {
		return isByDept;
	}

	public void setIsByDept(Short isByDept) {
		this.isByDept = isByDept;
	}

	public Short getIsByCategory() {
		return isByCategory;
	}

	public void setIsByCategory(Short isByCategory) {
		this.isByCategory = isByCategory;
	}

	public Short getIsClear() {
		return isClear;
	}

	public void setIsClear(Short isClear) {
		this.isClear = isClear;
	}

	public Short getCanRetry() {
		return canRetry;
	}

	public void setCanRetry(Short canRetry) {
		this.canRetry = canRetry;
	}

	public Short getIsDisableFailed() {
		return isDisableFailed;
	}

	public void setIsDisableFailed(Short isDisableFailed) {
		this.isDisableFailed = isDisableFailed;
	}

	public Integer getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}

	public Integer getRetryCountLimit() {
		return retryCountLimit;
	}

	public void setRetryCountLimit(Integer retryCountLimit) {
		this.retryCountLimit = retryCountLimit;
	}

	public Integer getRetryDurationLimit() {
		return retryDurationLimit;
	}

	public void setRetryDurationLimit(Integer retryDurationLimit) {
		this.retryDurationLimit = retryDurationLimit;
	}

	public Integer getTransScopeType() {
		return transScopeType;
	}

	public void setTransScopeType(Integer transScopeType) {
		this.transScopeType = transScopeType;
	}

	public String getTransScope() {
		return transScope;
	}

	public void setTransScope(String transScope) {
		this.transScope = transScope;
	}

	public Integer getScaleSelectType() {
		return scaleSelectType;
	}

	public void setScaleSelectType(Integer scaleSelectType) {
		this.scaleSelectType = scaleSelectType;
	}

	public String getScales() {
		return scales;
	}

	public void setScales(String scales) {
		this.scales = scales;
	}
}
