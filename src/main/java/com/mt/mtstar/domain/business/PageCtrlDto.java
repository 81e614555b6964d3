package com.mt.mtstar.domain.business;

/**
 * Paging of a list: currentPage counts from 1; the first row of the page is (currentPage - 1) * pageSize.
 */
public class PageCtrlDto {

	private int currentPage;

	private int pageSize;

	private long recordAmount;

	private int pageAmount;

	public PageCtrlDto(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	/** Sets the number of records and computes the number of pages from it. */
	public void initPage(long recordAmount) {
		this.recordAmount = recordAmount;
		this.pageAmount = this.pageSize > 0 ? (int) ((recordAmount + this.pageSize - 1) / this.pageSize) : 0;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getRecordAmount() {
		return recordAmount;
	}

	/** 0 until initPage is called. */
	public int getPageAmount() {
		return pageAmount;
	}
}
