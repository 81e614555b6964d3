/*
 * Bundles the inputs for sending content to one store: which content and scales to use, how the
 * data is selected and shaped, the per-scale log details to update, and several boolean switches.
 * The constructor requires only the store number. The detail map and target scale list start as
 * empty collections, and every other reference stays null until its setter runs.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.CommonFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreSendParam {

	private ContentInfoDto currentContent;
	/**
	 * Given by the only constructor, so every instance names a store. The setter can still change
	 * it later.
	 */
	private int storeNo;
	private String dataTypeResourceName;
	
	/**
	 * Starts as an empty HashMap. setLogDetailMap swaps in the caller's map rather than merging
	 * into this one.
	 */
	private Map<String, TaskTransLogDetail> logDetailMap = new HashMap<>();
	
	private List<Scale> targetScaleList = new ArrayList<>();
	/**
	 * Unlike the two collections around it, this starts null, so readers must handle a missing
	 * field set.
	 */
	private Set<String> fields;
	
	private CommonFilter dataFilter;
	
	private String xmlTaskId;
	/**
	 * Pairs a Data value with a delete count.
	 */
	private DataDeleteWrapperBean xmlDataToDelWrapper;
	
	/**
	 * These three flags are independent and default to false. Nothing here keeps them mutually
	 * exclusive.
	 */
	private boolean isByDept;
	private boolean isByCat;
	private boolean isClear;
	
	/**
	 * Defaults to false when never set.
	 */
	private boolean shouldUseCommonDataFile;
	
	private TaskTransmission trans;
	
	public StoreSendParam(int storeNo) {
		this.storeNo = storeNo;
	}
	
	public ContentInfoDto getCurrentContent() {
		return currentContent;
	}

	public void setCurrentContent(ContentInfoDto currentContent) {
		this.currentContent = currentContent;
	}

	public int getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(int storeNo) {
		this.storeNo = storeNo;
	}

	public String getDataTypeResourceName() {
		return dataTypeResourceName;
	}

	public void setDataTypeResourceName(String dataTypeResourceName) {
		this.dataTypeResourceName = dataTypeResourceName;
	}

	public Map<String, TaskTransLogDetail> getLogDetailMap() {
		return logDetailMap;
	}

	public void setLogDetailMap(Map<String, TaskTransLogDetail> logDetailMap) {
		this.logDetailMap = logDetailMap;
	}

	public TaskTransmission getTrans() {
		return trans;
	}

	public void setTrans(TaskTransmission trans) {
		this.trans = trans;
	}

	public List<Scale> getTargetScaleList() {
		return targetScaleList;
	}

	public void setTargetScaleList(List<Scale> targetScaleList) {
		this.targetScaleList = targetScaleList;
	}

	public Set<String> getFields() {
		return fields;
	}

	public void setFields(Set<String> fields) {
		this.fields = fields;
	}

	public CommonFilter getDataFilter() {
		return dataFilter;
	}

	public void setDataFilter(CommonFilter dataFilter) {
		this.dataFilter = dataFilter;
	}

	public String getXmlTaskId() {
		return xmlTaskId;
	}

	public void setXmlTaskId(String xmlTaskId) {
		this.xmlTaskId = xmlTaskId;
	}

	public DataDeleteWrapperBean getXmlDataToDelWrapper() {
		return xmlDataToDelWrapper;
	}

	public void setXmlDataToDelWrapper(DataDeleteWrapperBean xmlDataToDelWrapper) {
		this.xmlDataToDelWrapper = xmlDataToDelWrapper;
	}

	public boolean isByDept() {
		return isByDept;
	}

	public void setByDept(boolean isByDept) {
		this.isByDept = isByDept;
	}

	public boolean isByCat() {
		return isByCat;
	}

	public void setByCat(boolean isByCat) {
		this.isByCat = isByCat;
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	public boolean isShouldUseCommonDataFile() {
		return shouldUseCommonDataFile;
	}

	public void setShouldUseCommonDataFile(boolean shouldUseCommonDataFile) {
		this.shouldUseCommonDataFile = shouldUseCommonDataFile;
	}
}
