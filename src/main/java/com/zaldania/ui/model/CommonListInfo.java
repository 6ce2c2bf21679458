/*
 * Generic list row holding a name and three ids; rows that lack an id can leave it null.
 */
package com.zaldania.ui.model;

/**
 * 通用列表项（班级、课程、讲师）
 * 
 * */
public class CommonListInfo {
	private String name;
	private String currId;
	private String teacherId;
	private String classId;

	public CommonListInfo() {
	}

	/**
	 * Arguments come in the order name, currId, teacherId, classId; all are Strings, so swapping
	 * two of them still compiles.
	 */
	public CommonListInfo(String name, String currId, String teacherId, String classId) {
		this.name = name;
		this.currId = currId;
		this.teacherId = teacherId;
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrId() {
		return currId;
	}

	public void setCurrId(String currId) {
		this.currId = currId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
