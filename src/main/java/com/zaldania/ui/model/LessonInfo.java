/*
 * Carries one course record as plain string fields, each with a getter and setter that store the
 * value as given, with no validation or conversion. It extends BaseResponseInfo even though it
 * also appears as an element of LessonManager's list, and no field is derived from another.
 */
package com.zaldania.ui.model;

/**
 * 我的课程
 * 
 * */
public class LessonInfo extends BaseResponseInfo {
	/**
	 * currId and scheduleId share names with ScheduleInfo fields; nothing here links the two
	 * objects.
	 */
	private String currId;
	/**
	 * TeacherLessonsListAdapter shows this value as each row's text.
	 */
	private String currName;
	/**
	 * teachName and teacherName are separate fields; setting one leaves the other unchanged.
	 */
	private String teachName;
	private String teacherName;
	/**
	 * trainAdd, trainAddId and address are three independent strings; no accessor derives one from
	 * another.
	 */
	private String trainAdd;
	private String trainAddId;
	private String address;
	private String name;
	private String target;
	private String property;
	private String optimalRecord;
	/**
	 * outline, outlineAtta, coursewareAtt and testAtta are kept as given; nothing in this class
	 * interprets them.
	 */
	private String outline;
	private String outlineAtta;
	/**
	 * Held as a raw string; no date parsing or checking happens here.
	 */
	private String dateStart;
	private String classId;
	private String coursewareAtt;
	private String testAtta;
	private String scheduleId;

	public String getTrainAddId() {
		return trainAddId;
	}

	public void setTrainAddId(String trainAddId) {
		this.trainAddId = trainAddId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getDateStart() {
		return dateStart;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getCurrId() {
		return currId;
	}

	public void setCurrId(String currId) {
		this.currId = currId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeachName() {
		return teachName;
	}

	public void setTeachName(String teachName) {
		this.teachName = teachName;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTrainAdd() {
		return trainAdd;
	}

	public void setTrainAdd(String trainAdd) {
		this.trainAdd = trainAdd;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getOptimalRecord() {
		return optimalRecord;
	}

	public void setOptimalRecord(String optimalRecord) {
		this.optimalRecord = optimalRecord;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public String getOutlineAtta() {
		return outlineAtta;
	}

	public void setOutlineAtta(String outlineAtta) {
		this.outlineAtta = outlineAtta;
	}

	public String getCoursewareAtt() {
		return coursewareAtt;
	}

	public void setCoursewareAtt(String coursewareAtt) {
		this.coursewareAtt = coursewareAtt;
	}

	public String getTestAtta() {
		return testAtta;
	}

	public void setTestAtta(String testAtta) {
		this.testAtta = testAtta;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
