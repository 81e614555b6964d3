/*
 * Holds a licence registration request and its outcome as a serializable bean read from JSON;
 * Jackson skips any properties this class does not have. isNewLicense chooses between the feature
 * members (featureId, featureKey) and lid, while result and enabledFeatureIds carry the outcome.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A licence registration (new feature key, or legacy LID) and its result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Jackson reaches this member through getIsNewLicense and setIsNewLicense, so its JSON name is
	 * "isNewLicense". A request that leaves it out reads false.
	 */
	private boolean isNewLicense;

	private String featureId;

	private String featureKey;

	private String ucid;

	private String lid;

	private String pid;

	private boolean result;

	/**
	 * Starts as an empty list, so a bean whose outcome adds no feature ids yields an empty list
	 * rather than null, unless the setter is given null.
	 */
	private List<String> enabledFeatureIds = new ArrayList<String>();

	public boolean getIsNewLicense() {
		return isNewLicense;
	}

	public void setIsNewLicense(boolean isNewLicense) {
		this.isNewLicense = isNewLicense;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public String getFeatureKey() {
		return featureKey;
	}

	public void setFeatureKey(String featureKey) {
		this.featureKey = featureKey;
	}

	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public List<String> getEnabledFeatureIds() {
		return enabledFeatureIds;
	}

	public void setEnabledFeatureIds(List<String> enabledFeatureIds) {
		this.enabledFeatureIds = enabledFeatureIds;
	}
}
