/*
 * Holds a flat ScheduleInfo list alongside one trainDate string; the class does not check that the
 * entries' own trainDate values match it.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级课程表
 * 
 * */
public class ScheduleMagager extends BaseResponseInfo {
	private String trainDate;
	private List<ScheduleInfo> List = new ArrayList<ScheduleInfo>();

	public String getTrainDate() {
		return trainDate;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	public List<ScheduleInfo> getList() {
		return List;
	}

	public void setList(List<ScheduleInfo> list) {
		List = list;
	}
}
