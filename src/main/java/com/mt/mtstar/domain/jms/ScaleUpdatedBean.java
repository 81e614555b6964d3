/*
 * Carries scales whose state changed as full Scale entities. The deleted and disabled flags apply
 * to the whole list, not to single scales.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.mt.mtstar.domain.entity.Scale;

/**
 * Scales whose state changed (status, use info, deleted, disabled), for the web front end.
 */
public class ScaleUpdatedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isDeleted;

	private boolean isDisabled;

	private List<Scale> scaleList = new ArrayList<Scale>();

	public ScaleUpdatedBean() {
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes the caller makes to it show in
	 * this bean. The no-argument constructor starts with an empty list and both flags false.
	 */
	public ScaleUpdatedBean(List<Scale> scaleList) {
		this.scaleList = scaleList;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public List<Scale> getScaleList() {
		return scaleList;
	}

	public void setScaleList(List<Scale> scaleList) {
		this.scaleList = scaleList;
	}
}
