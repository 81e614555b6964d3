/*
 * JPA entity that extends DestinationSubTask with one nullable scale number; its id and all other
 * columns come from the superclass chain.
 */
package com.mt.mtstar.domain.entity;

import javax.persistence.Entity;

@Entity
public class TaskTransactionExport extends DestinationSubTask {

	private static final long serialVersionUID = 1L;

	private Integer scaleNo;

	public Integer getScaleNo() {
		return scaleNo;
	}

	public void setScaleNo(Integer scaleNo) {
		this.scaleNo = scaleNo;
	}
}
