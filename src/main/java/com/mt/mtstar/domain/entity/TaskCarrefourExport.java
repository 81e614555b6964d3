/*
 * JPA entity that extends DestinationSubTask with one nullable Integer column, exportType.
 */
package com.mt.mtstar.domain.entity;

import javax.persistence.Entity;

@Entity
public class TaskCarrefourExport extends DestinationSubTask {

	private static final long serialVersionUID = 1L;

	private Integer exportType;

	public Integer getExportType() {
		return exportType;
	}

	public void setExportType(Integer exportType) {
		this.exportType = exportType;
	}
}
