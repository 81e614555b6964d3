/*
 * Persists one evaluation as a JPA entity keyed by a string id, holding a software version string,
 * an integer score, text content and a creation time. It does not extend AuditedEntity and
 * declares its own cDatetime.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Evaluation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String softwareVersion;

	private Integer score;

	/**
	 * content is widened to 4000 characters, and this class places no range check on score.
	 */
	@Column(length = 4000)
	private String content;

	private Date cDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}
}
