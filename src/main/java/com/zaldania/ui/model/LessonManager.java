/*
 * Holds one page of LessonInfo entries plus its PageInfo; page is public, so it can be set
 * directly or through setPage.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程maodel
 * 
 * */
public class LessonManager extends BaseResponseInfo {
	private List<LessonInfo> List = new ArrayList<LessonInfo>();
	public PageInfo page;

	public List<LessonInfo> getList() {
		return List;
	}

	public void setList(List<LessonInfo> list) {
		List = list;
	}

	public PageInfo getPage() {
		return page;
	}

	public void setPage(PageInfo page) {
		this.page = page;
	}

}
