package com.mt.mtstar.domain.business;

/**
 * Paging of a list: currentPage counts from 1; the first row of the page is (currentPage - 1) * pageSize.
 */
public class PageCtrlDto {

	private int currentPage;

	private int pageSize;

	private int pageAmount;

	public PageCtrlDto(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	/** Computes the number of pages from the number of records. */
	public void initPage(long recordAmount) {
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

	/** 0 until initPage is called. */
	public int getPageAmount() {
		return pageAmount;
	}
}
