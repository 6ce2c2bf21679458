/*
 * Class record returned by the server, inheriting code, msg and isSuccess from BaseResponseInfo
 * and Serializable through it. Every field is a String stored exactly as received and null when
 * absent, so dates, times, counts and fees must be parsed by whoever uses them.
 */
package com.zaldania.ui.model;

/**
 * 班级信息
 * 
 * */
public class ClazzInfo extends BaseResponseInfo {
	private String classId;
	private String name;
	private String currName;
	private String address;
	private String teacherName;
	private String teacherId;
	/**
	 * classState and trainDateState are strings as well; this class does not interpret their
	 * values.
	 */
	private String classState;
	private String trainDateState;
	private String startDate;
	private String endDate;
	/**
	 * Times come in start and end pairs (am, pm, night), each stored separately and unvalidated,
	 * so an end may be missing while its start is set.
	 */
	private String amStartTime;
	private String amEndTime;
	private String pmStartTime;
	private String pmEndTime;
	private String nightStartTime;
	private String nightEndTime;
	private String trainee;
	/**
	 * shouldNum and actualNum are counts kept as text; compare them only after parsing.
	 */
	private String shouldNum;
	private String actualNum;
	private String satisfied;
	/**
	 * Fees are also text, with no currency or format enforced here.
	 */
	private String instructorFee;
	private String trainingCost;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getClassState() {
		return classState;
	}

	public void setClassState(String classState) {
		this.classState = classState;
	}

	public String getTrainDateState() {
		return trainDateState;
	}

	public void setTrainDateState(String trainDateState) {
		this.trainDateState = trainDateState;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getAmStartTime() {
		return amStartTime;
	}

	public void setAmStartTime(String amStartTime) {
		this.amStartTime = amStartTime;
	}

	public String getAmEndTime() {
		return amEndTime;
	}

	public void setAmEndTime(String amEndTime) {
		this.amEndTime = amEndTime;
	}

	public String getPmStartTime() {
		return pmStartTime;
	}

	public void setPmStartTime(String pmStartTime) {
		this.pmStartTime = pmStartTime;
	}

	public String getPmEndTime() {
		return pmEndTime;
	}

	public void setPmEndTime(String pmEndTime) {
		this.pmEndTime = pmEndTime;
	}

	public String getNightStartTime() {
		return nightStartTime;
	}

	public void setNightStartTime(String nightStartTime) {
		this.nightStartTime = nightStartTime;
	}

	public String getNightEndTime() {
		return nightEndTime;
	}

	public void setNightEndTime(String nightEndTime) {
		this.nightEndTime = nightEndTime;
	}

	public String getTrainee() {
		return trainee;
	}

	public void setTrainee(String trainee) {
		this.trainee = trainee;
	}

	public String getShouldNum() {
		return shouldNum;
	}

	public void setShouldNum(String shouldNum) {
		this.shouldNum = shouldNum;
	}

	public String getActualNum() {
		return actualNum;
	}

	public void setActualNum(String actualNum) {
		this.actualNum = actualNum;
	}

	public String getSatisfied() {
		return satisfied;
	}

	public void setSatisfied(String satisfied) {
		this.satisfied = satisfied;
	}

	public String getInstructorFee() {
		return instructorFee;
	}

	public void setInstructorFee(String instructorFee) {
		this.instructorFee = instructorFee;
	}

	public String getTrainingCost() {
		return trainingCost;
	}

	public void setTrainingCost(String trainingCost) {
		this.trainingCost = trainingCost;
	}
}
