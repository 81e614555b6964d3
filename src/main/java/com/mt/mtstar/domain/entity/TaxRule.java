/*
 * JPA entity for a numbered, named tax rule with its rate, scoped by folder and store numbers and
 * inheriting the mappings of AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class TaxRule extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no generated-value annotation, so the caller assigns the id before saving.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer taxRuleNo;

	private String taxRuleName;

	/**
	 * A Double rate; this class doesn't say whether 8 or 0.08 means eight percent, and it does no
	 * rounding or range check.
	 */
	private Double taxRate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getTaxRuleNo() {
		return taxRuleNo;
	}

	public void setTaxRuleNo(Integer taxRuleNo) {
		this.taxRuleNo = taxRuleNo;
	}

	public String getTaxRuleName() {
		return taxRuleName;
	}

	public void setTaxRuleName(String taxRuleName) {
		this.taxRuleName = taxRuleName;
	}

	public Double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}
}
