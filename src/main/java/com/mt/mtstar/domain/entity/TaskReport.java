/*
 * JPA entity extending DestinationSubTask with two String columns, scriptName and scriptType, both
 * of the default length.
 */
package com.mt.mtstar.domain.entity;

import javax.persistence.Entity;

@Entity
public class TaskReport extends DestinationSubTask {

	private static final long serialVersionUID = 1L;

	private String scriptName;

	private String scriptType;

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}
}
