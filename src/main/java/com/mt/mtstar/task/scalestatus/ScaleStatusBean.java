package com.mt.mtstar.task.scalestatus;

import java.util.Date;

/**
 * The online status a check found for one scale.
 */
public class ScaleStatusBean {

	private String id;

	private Integer onlineStatus;

	private Date checkDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public Date getCheckDatetime() {
		return checkDatetime;
	}

	public void setCheckDatetime(Date checkDatetime) {
		this.checkDatetime = checkDatetime;
	}
}
