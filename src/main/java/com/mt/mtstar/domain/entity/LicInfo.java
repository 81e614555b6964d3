/*
 * JPA entity storing machineId, ucid and pid alongside its own string id, with plain accessors
 * only.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class LicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so callers set the id before saving.
	 */
	@Id
	private String id;

	private String machineId;

	private String ucid;

	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
