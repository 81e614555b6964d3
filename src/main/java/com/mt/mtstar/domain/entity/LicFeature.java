/*
 * JPA entity for one feature entry: a name, a sort order and three separate enable flags, with
 * plain accessors and no logic tying the flags together.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class LicFeature implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String featureName;

	/**
	 * A plain Integer; any ordering by it is left to queries.
	 */
	private Integer featureOrder;

	/**
	 * The three Short flags are independent: setting one does not change the others, and none is
	 * derived from the rest.
	 */
	private Short isEnabled;

	private Short isEnabledLegacy;

	private Short isEnabledNew;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public Integer getFeatureOrder() {
		return featureOrder;
	}

	public void setFeatureOrder(Integer featureOrder) {
		this.featureOrder = featureOrder;
	}

	public Short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Short isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Short getIsEnabledLegacy() {
		return isEnabledLegacy;
	}

	public void setIsEnabledLegacy(Short isEnabledLegacy) {
		this.isEnabledLegacy = isEnabledLegacy;
	}

	public Short getIsEnabledNew() {
		return isEnabledNew;
	}

	public void setIsEnabledNew(Short isEnabledNew) {
		this.isEnabledNew = isEnabledNew;
	}
}
