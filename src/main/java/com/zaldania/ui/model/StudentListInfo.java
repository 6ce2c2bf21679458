/*
 * Wraps a StudentInfo list, empty by default; filling elements through their setters also writes
 * each name to PreferenceManager.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取学生列表
 * 
 * */
public class StudentListInfo extends BaseResponseInfo {
	private List<StudentInfo> List = new ArrayList<StudentInfo>();

	public List<StudentInfo> getList() {
		return List;
	}

	public void setList(List<StudentInfo> list) {
		List = list;
	}
}
