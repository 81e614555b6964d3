/*
 * Maps a numbered, named promotion scoped by folder and store with start and end dates; it holds
 * data only and runs no date logic.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Promotion extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer promotionNo;

	private String promotionName;

	/**
	 * Both dates are nullable java.util.Date values set independently; this class does not check
	 * that startDate comes before endDate, so callers keep that order.
	 */
	private Date startDate;

	private Date endDate;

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

	public Integer getPromotionNo() {
		return promotionNo;
	}

	public void setPromotionNo(Integer promotionNo) {
		this.promotionNo = promotionNo;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
