package com.mt.mtstar.domain.scaleproxy.converter;

/**
 * A record for the scales with what the transmitters pick it by: the department, PLU group and category it belongs
 * to, and scaleType, which each converter fills with what its transmitter matches the scales against (a scale type
 * id, a list of scale type and keyboard subtype ids, a scale id or a keyboard subtype id).
 */
public class DataWrapperBean<P> {

	private P data;

	private Integer deptNo;

	private Integer groupNo;

	private Integer categoryNo;

	private String scaleType;

	public DataWrapperBean(P data) {
		this.data = data;
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	public Integer getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(Integer deptNo) {
		this.deptNo = deptNo;
	}

	public Integer getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(Integer groupNo) {
		this.groupNo = groupNo;
	}

	public Integer getCategoryNo() {
		return categoryNo;
	}

	public void setCategoryNo(Integer categoryNo) {
		this.categoryNo = categoryNo;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
}
