/*
 * JPA entity that extends DestinationSubTask with export settings: a large content text, a flag, a
 * template path and a scale type string.
 */
package com.mt.mtstar.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class TaskExport extends DestinationSubTask {

	private static final long serialVersionUID = 1L;

	/**
	 * Sized at 100000 characters for schema generation; this class neither parses nor validates
	 * the content.
	 */
	@Column(length = 100000)
	private String contentInfo;

	/**
	 * A nullable Short flag, so check for null before unboxing.
	 */
	private Short isToArchone;

	@Column(length = 1000)
	private String templateFilePath;

	private String scaleType;

	public String getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}

	public Short getIsToArchone() {
		return isToArchone;
	}

	public void setIsToArchone(Short isToArchone) {
		this.isToArchone = isToArchone;
	}

	public String getTemplateFilePath() {
		return templateFilePath;
	}

	public void setTemplateFilePath(String templateFilePath) {
		this.templateFilePath = templateFilePath;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
}
