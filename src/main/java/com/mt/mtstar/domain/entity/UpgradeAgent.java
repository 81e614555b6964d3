/*
 * JPA entity for an agent URL with an enabled flag, identified by a caller-assigned string id.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class UpgradeAgent implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * Length 1000 only shapes the generated column; the setter neither checks the length nor
	 * parses the URL.
	 */
	@Column(length = 1000)
	private String agentUrl;

	private Short isEnabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAgentUrl() {
		return agentUrl;
	}

	public void setAgentUrl(String agentUrl) {
		this.agentUrl = agentUrl;
	}

	public Short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Short isEnabled) {
		this.isEnabled = isEnabled;
	}
}
