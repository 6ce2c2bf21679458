/*
 * Extends PersonalInfo with teacher fields, all strings except one boolean private-chat flag, each
 * reached through a plain getter and setter.
 */
package com.zaldania.ui.model;

/**
 * 讲师信息
 * 
 * */
public class TeacherInfo extends PersonalInfo {
	private String teacherId;
	private String teacName;
	private String applyStart;
	private String isGroup;
	private String currName;
	private String praNum;
	/**
	 * Read through isPrivateChat() but written through setIsPrivateChat(), so the two accessor
	 * names do not mirror each other; keep both in step when renaming the field.
	 */
	private boolean isPrivateChat;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacName() {
		return teacName;
	}

	public void setTeacName(String teacName) {
		this.teacName = teacName;
	}

	public String getApplyStart() {
		return applyStart;
	}

	public void setApplyStart(String applyStart) {
		this.applyStart = applyStart;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getPraNum() {
		return praNum;
	}

	public void setPraNum(String praNum) {
		this.praNum = praNum;
	}

	public boolean isPrivateChat() {
		return isPrivateChat;
	}

	public void setIsPrivateChat(boolean isPrivateChat) {
		this.isPrivateChat = isPrivateChat;
	}
}
