package com.mt.mtstar.domain.business;

import java.util.ArrayList;
import java.util.List;

import com.mt.mtstar.domain.jms.TaskBean;

/**
 * Outcome of writing imported rows: how many were written and the tasks the import created (to be announced).
 */
public class ImportResultBean {

	private int writeSuccessCount;

	private List<TaskBean> taskBeanList = new ArrayList<TaskBean>();

	public int getWriteSuccessCount() {
		return writeSuccessCount;
	}

	public void setWriteSuccessCount(int writeSuccessCount) {
		this.writeSuccessCount = writeSuccessCount;
	}

	public List<TaskBean> getTaskBeanList() {
		return taskBeanList;
	}

	public void setTaskBeanList(List<TaskBean> taskBeanList) {
		this.taskBeanList = taskBeanList;
	}
}
