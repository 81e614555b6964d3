/*
 * Maps one cleanup configuration row through JPA, tied to a Task, with accessors only. It holds a
 * folder number and two pairs of label numbers: one pair for the normal case and one for the
 * total-price case, each split into a print and a not-print variant. A Short flag and a weekday
 * string sit beside the total-price pair. Every value is nullable.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class TaskPluLabelNoCleanup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is caller-assigned, since no generator is declared.
	 */
	@Id
	private String id;

	@ManyToOne
	private Task task;

	private Integer pluFolderNo;

	/**
	 * The normal pair is stored independently of the total-price pair; this class does not choose
	 * between them, and the reading code must use isTotalPriceLabel to decide.
	 */
	private Integer normalSellByPrintLabelNo;

	private Integer normalSellByNotPrintLabelNo;

	private Short isTotalPriceLabel;

	/**
	 * totalPriceWeekdays uses the default 255-length column, and its format is not parsed or
	 * checked here.
	 */
	private String totalPriceWeekdays;

	private Integer totalPriceSellByPrintLabelNo;

	private Integer totalPriceSellByNotPrintLabelNo;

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

	public Integer getPluFolderNo() {
		return pluFolderNo;
	}

	public void setPluFolderNo(Integer pluFolderNo) {
		this.pluFolderNo = pluFolderNo;
	}

	public Integer getNormalSellByPrintLabelNo() {
		return normalSellByPrintLabelNo;
	}

	public void setNormalSellByPrintLabelNo(Integer normalSellByPrintLabelNo) {
		this.normalSellByPrintLabelNo = normalSellByPrintLabelNo;
	}

	public Integer getNormalSellByNotPrintLabelNo() {
		return normalSellByNotPrintLabelNo;
	}

	public void setNormalSellByNotPrintLabelNo(Integer normalSellByNotPrintLabelNo) {
		this.normalSellByNotPrintLabelNo = normalSellByNotPrintLabelNo;
	}

	public Short getIsTotalPriceLabel() {
		return isTotalPriceLabel;
	}

	public void setIsTotalPriceLabel(Short isTotalPriceLabel) {
		this.isTotalPriceLabel = isTotalPriceLabel;
	}

	public String getTotalPriceWeekdays() {
		return totalPriceWeekdays;
	}

	public void setTotalPriceWeekdays(String totalPriceWeekdays) {
		this.totalPriceWeekdays = totalPriceWeekdays;
	}

	public Integer getTotalPriceSellByPrintLabelNo() {
		return totalPriceSellByPrintLabelNo;
	}

	public void setTotalPriceSellByPrintLabelNo(Integer totalPriceSellByPrintLabelNo) {
		this.totalPriceSellByPrintLabelNo = totalPriceSellByPrintLabelNo;
	}

	public Integer getTotalPriceSellByNotPrintLabelNo() {
		return totalPriceSellByNotPrintLabelNo;
	}

	public void setTotalPriceSellByNotPrintLabelNo(Integer totalPriceSellByNotPrintLabelNo) {
		this.totalPriceSellByNotPrintLabelNo = totalPriceSellByNotPrintLabelNo;
	}
}
