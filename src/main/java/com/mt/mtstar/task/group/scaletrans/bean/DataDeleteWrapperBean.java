/*
 * Pairs a Data value with an integer delete count through plain accessors that perform no checks.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.scaleproxy.Data;

public class DataDeleteWrapperBean {
	
	private Data data;
	private int delCount;
	
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public int getDelCount() {
		return delCount;
	}
	public void setDelCount(int delCount) {
		this.delCount = delCount;
	}
}
