/*
 * JPA entity for a label format: folder, label type, the format text itself and the target scale
 * types, plus AuditedEntity's inherited state. It can be cloned so a caller can edit a copy
 * without touching the loaded instance.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * scaleType lists the ids of the scale types (or keyboard subtypes) the record is sent to.
 */
@Entity
public class GeneralLabelFormat extends AuditedEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer labelType;

	/**
	 * Length 65535 sets the column size used when the schema is generated, so the format text is
	 * expected to fit in that many characters.
	 */
	@Column(length = 65535)
	private String formatContent;

	private String scaleType;

	/**
	 * Copies fields as super.clone() does, id included, so the copy still maps to the same row
	 * until setId gives it a new one. The checked CloneNotSupportedException is rethrown
	 * unchecked, so callers need no try block.
	 */
	@Override
	public GeneralLabelFormat clone() {
		try {
			return (GeneralLabelFormat) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getLabelType() {
		return labelType;
	}

	public void setLabelType(Integer labelType) {
		this.labelType = labelType;
	}

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
}
