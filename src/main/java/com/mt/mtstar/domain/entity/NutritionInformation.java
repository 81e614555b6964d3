/*
 * Maps one nutrition entry, scoped by folder and store numbers, with a number, a name and a long
 * text body, persisted through field access.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class NutritionInformation extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must assign this key before persisting.
	 */
	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	/**
	 * Plu holds a matching Integer nutritionNo but no mapped association, so no foreign key ties
	 * the two tables.
	 */
	private Integer nutritionNo;

	private String nutritionName;

	/**
	 * Generated DDL sizes this column at 4000 characters rather than the default 255.
	 */
	@Column(length = 4000)
	private String nutritionContent;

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

	public Integer getNutritionNo() {
		return nutritionNo;
	}

	public void setNutritionNo(Integer nutritionNo) {
		this.nutritionNo = nutritionNo;
	}

	public String getNutritionName() {
		return nutritionName;
	}

	public void setNutritionName(String nutritionName) {
		this.nutritionName = nutritionName;
	}

	public String getNutritionContent() {
		return nutritionContent;
	}

	public void setNutritionContent(String nutritionContent) {
		this.nutritionContent = nutritionContent;
	}
}
