/*
 * Wraps a ClazzInfo list on top of BaseResponseInfo; the list starts empty until setList replaces
 * it.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取班级model
 * 
 * */
public class ClazzManager extends BaseResponseInfo {
	private List<ClazzInfo> List = new ArrayList<ClazzInfo>();

	public List<ClazzInfo> getList() {
		return List;
	}

	public void setList(List<ClazzInfo> list) {
		List = list;
	}

}
