package com.mt.mtstar.domain.jms;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A request from a shell to run the scheduled group task taskNo (all of them when taskNo <= 0) as loginName.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskShellBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginName;

	private Integer taskNo;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(Integer taskNo) {
		this.taskNo = taskNo;
	}
}
