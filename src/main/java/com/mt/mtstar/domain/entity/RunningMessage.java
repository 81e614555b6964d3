/*
 * Maps a numbered running message for a scale type within a folder, with text of up to 4000
 * characters.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class RunningMessage extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	/**
	 * The scale type is kept as a plain string here, not as the ScaleType association that Scale
	 * uses, so no foreign key ties it to an existing type.
	 */
	private String scaleType;

	private Integer messageNo;

	@Column(length = 4000)
	private String messageText;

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

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public Integer getMessageNo() {
		return messageNo;
	}

	public void setMessageNo(Integer messageNo) {
		this.messageNo = messageNo;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
}
