/*
 * Maps one entry of a scale's online history: when it was checked, its status then, the status
 * before, the moment the entry was logged and a sync status. Each entry points to one Scale, which
 * holds only a single current onlineStatus, so earlier states are kept only in these rows.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import com.mt.mtstar.common.constant.LogMoment;

@Entity
public class ScaleOnlineLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@ManyToOne
	private Scale scale;

	private Date checkDatetime;

	private Integer onlineStatus;

	/**
	 * Storing lastOnlineStatus beside onlineStatus lets one row show a change of status without
	 * reading the previous row.
	 */
	private Integer lastOnlineStatus;

	/**
	 * Stored as the constant's name, so reordering LogMoment keeps existing rows readable, but
	 * renaming a constant leaves rows that no longer map to it.
	 */
	@Enumerated(EnumType.STRING)
	private LogMoment logMoment;

	private Short syncStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale scale) {
		this.scale = scale;
	}

	public Date getCheckDatetime() {
		return checkDatetime;
	}

	public void setCheckDatetime(Date checkDatetime) {
		this.checkDatetime = checkDatetime;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public Integer getLastOnlineStatus() {
		return lastOnlineStatus;
	}

	public void setLastOnlineStatus(Integer lastOnlineStatus) {
		this.lastOnlineStatus = lastOnlineStatus;
	}

	public LogMoment getLogMoment() {
		return logMoment;
	}

	public void setLogMoment(LogMoment logMoment) {
		this.logMoment = logMoment;
	}

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}
}
