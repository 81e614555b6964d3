package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An entry of the log of data synchronised with other servers: its id and log time, which the clean-up reads.
 */
@Entity
public class SyncLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the writer sets the id.
	 */
	@Id
	private String id;

	private Date logDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getLogDatetime() {
		return logDatetime;
	}

	public void setLogDatetime(Date logDatetime) {
		this.logDatetime = logDatetime;
	}
}
