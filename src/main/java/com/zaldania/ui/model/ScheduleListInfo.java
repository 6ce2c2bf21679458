/*
 * Holds a nested list of ScheduleInfo groups; unlike ScheduleMagager it implements Serializable
 * directly instead of extending BaseResponseInfo.
 */
package com.zaldania.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级课程表时间列表以及课程列表实体类
 * 
 * */
public class ScheduleListInfo implements Serializable {
	private List<List<ScheduleInfo>> list = new ArrayList<List<ScheduleInfo>>();

	public List<List<ScheduleInfo>> getList() {
		return list;
	}

	public void setList(List<List<ScheduleInfo>> list) {
		this.list = list;
	}

}
