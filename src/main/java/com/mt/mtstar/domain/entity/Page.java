/*
 * Maps a bare named page with an application-assigned String key; unlike the sibling entities it
 * carries no folder or store scope and does not extend AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String pageName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
