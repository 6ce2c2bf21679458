/*
 * Carries one schedule entry as twelve string fields with plain accessors; nothing is parsed,
 * validated or derived. ScheduleManagerListAdapter reads currName, trainAdd, trainTimeStart and
 * trainTimeEnd for each row, while ScheduleMagager and ScheduleListInfo group these entries into
 * lists.
 */
package com.zaldania.ui.model;

public class ScheduleInfo extends BaseResponseInfo {

	private String scheduleId;
	private String currName;
	/**
	 * This trainDate and ScheduleMagager's own trainDate are separate values; neither class copies
	 * one into the other.
	 */
	private String trainDate;
	private String trainTimeStart;
	private String trainTimeEnd;
	/**
	 * trainDataEnd is a field of its own, independent of trainDate and trainTimeEnd.
	 */
	private String trainDataEnd;
	/**
	 * The list adapter passes this through StringUtil.isEmpty before display, unlike the other
	 * fields it shows.
	 */
	private String trainAdd;
	private String trainee;
	private String remindSet;
	private String teacherId;
	private String trainDateState;
	/**
	 * currId and scheduleId share names with LessonInfo fields; no link between the two types is
	 * kept here.
	 */
	private String currId;

	public String getTrainDateState() {
		return trainDateState;
	}

	public void setTrainDateState(String trainDateState) {
		this.trainDateState = trainDateState;
	}

	public String getTrainDataEnd() {
		return trainDataEnd;
	}

	public void setTrainDataEnd(String trainDataEnd) {
		this.trainDataEnd = trainDataEnd;
	}

	public String getTrainDate() {
		return trainDate;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getTrainAdd() {
		return trainAdd;
	}

	public void setTrainAdd(String trainAdd) {
		this.trainAdd = trainAdd;
	}

	public String getTrainTimeStart() {
		return trainTimeStart;
	}

	public void setTrainTimeStart(String trainTimeStart) {
		this.trainTimeStart = trainTimeStart;
	}

	public String getTrainTimeEnd() {
		return trainTimeEnd;
	}

	public void setTrainTimeEnd(String trainTimeEnd) {
		this.trainTimeEnd = trainTimeEnd;
	}

	public String getTrainee() {
		return trainee;
	}

	public void setTrainee(String trainee) {
		this.trainee = trainee;
	}

	public String getRemindSet() {
		return remindSet;
	}

	public void setRemindSet(String remindSet) {
		this.remindSet = remindSet;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getCurrId() {
		return currId;
	}

	public void setCurrId(String currId) {
		this.currId = currId;
	}
}
