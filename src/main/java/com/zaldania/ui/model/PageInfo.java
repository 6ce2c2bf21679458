/*
 * Paging numbers as ints, each 0 until set; there are no range checks, so currentPage may exceed
 * totalPage.
 */
package com.zaldania.ui.model;

/**
 * 分页信息
 * 
 * */
public class PageInfo {
	private int currentPage;
	private int pageSize;
	private int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
