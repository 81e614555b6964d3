/*
 * Holds one store's send outcome: identifying numbers, an overall result with its detail code, the
 * scales that succeeded, the ids that failed, a Devices value and a data count.
 * TransResultHandler's store methods set the result fields and append to the two lists, which
 * start empty, so those appends work without setup.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Devices;

import java.util.ArrayList;
import java.util.List;

public class StoreSendResult {
	
	private int storeNo;
	/**
	 * A primitive, so it reads 0 until set.
	 */
	private int folderNo;
	
	/**
	 * Boxed, so it stays null until a TaskResultEnum value is stored by a handler or caller.
	 */
	private Integer result;
	private Integer resultDetail;
	
	private List<Scale> successfulScaleList = new ArrayList<>();
	private List<String> failedScaleIdList = new ArrayList<>();
	
	private Devices xmlScales;

	/**
	 * Reads 0 until set.
	 */
	private int dataCount;
	
	public StoreSendResult(int storeNo) {
		this.storeNo = storeNo;
	}
	
	public int getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(int storeNo) {
		this.storeNo = storeNo;
	}

	public int getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(int folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	public List<Scale> getSuccessfulScaleList() {
		return successfulScaleList;
	}

	public void setSuccessfulScaleList(List<Scale> successfulScaleList) {
		this.successfulScaleList = successfulScaleList;
	}

	public List<String> getFailedScaleIdList() {
		return failedScaleIdList;
	}

	public void setFailedScaleIdList(List<String> failedScaleIdList) {
		this.failedScaleIdList = failedScaleIdList;
	}

	public Devices getXmlScales() {
		return xmlScales;
	}

	public void setXmlScales(Devices xmlScales) {
		this.xmlScales = xmlScales;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}
}
