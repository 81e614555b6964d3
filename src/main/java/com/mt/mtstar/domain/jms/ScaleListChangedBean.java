/*
 * Lists the ids of scales that changed, read from JSON, with four flags that tell the kind of
 * change. Jackson skips unknown properties and fills the flags through the getIs/setIs accessors,
 * so their JSON names are "isDeleted", "isDisabled", "isScaleUseInfo" and "isSyncWithScaleKey".
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Scales added, changed, disabled or deleted by the web front end or an import.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScaleListChangedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each flag reads false when the JSON omits it, so a message that carries only scaleIdList has
	 * all four flags off.
	 */
	private boolean isDeleted;

	private boolean isDisabled;

	private boolean isScaleUseInfo;

	private boolean isSyncWithScaleKey;

	/**
	 * Starts empty rather than null, but the setter can replace it with null.
	 */
	private List<String> scaleIdList = new ArrayList<String>();

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public boolean getIsScaleUseInfo() {
		return isScaleUseInfo;
	}

	public void setIsScaleUseInfo(boolean isScaleUseInfo) {
		this.isScaleUseInfo = isScaleUseInfo;
	}

	public boolean getIsSyncWithScaleKey() {
		return isSyncWithScaleKey;
	}

	public void setIsSyncWithScaleKey(boolean isSyncWithScaleKey) {
		this.isSyncWithScaleKey = isSyncWithScaleKey;
	}

	public List<String> getScaleIdList() {
		return scaleIdList;
	}

	public void setScaleIdList(List<String> scaleIdList) {
		this.scaleIdList = scaleIdList;
	}
}
