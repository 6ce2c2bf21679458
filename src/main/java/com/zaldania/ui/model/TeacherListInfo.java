/*
 * Wraps a TeacherInfo list on top of BaseResponseInfo; empty by default until setList replaces it.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取老师信息列表
 * 
 * */
public class TeacherListInfo extends BaseResponseInfo {
	private List<TeacherInfo> List = new ArrayList<TeacherInfo>();
	
	public List<TeacherInfo> getList() {
		return List;
	}


	public void setList(List<TeacherInfo> list) {
		List = list;
	}
}
