/*
 * Carries a student's name, id, image path and three boolean settings, and mirrors the name into
 * PreferenceManager keyed by the id. Both setStudId and setName save the current pair, so once
 * both have run the latest save holds both values, whichever order they ran in.
 */
package com.zaldania.ui.model;

import com.zaldania.utils.PreferenceManager;

/**
 * 学生信息
 * 
 * */
public class StudentInfo extends BaseResponseInfo {
	private String name;
	private String studId;
	private String imgPath;
	/**
	 * The three flags default to false until their setters run.
	 */
	private boolean isVisible;
	private  boolean isGroupChat;
	private boolean isPrivateChat;

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isGroupChat() {
		return isGroupChat;
	}

	public void setIsGroupChat(boolean isGroupChat) {
		this.isGroupChat = isGroupChat;
	}

	public boolean isPrivateChat() {
		return isPrivateChat;
	}

	public void setIsPrivateChat(boolean isPrivateChat) {
		this.isPrivateChat = isPrivateChat;
	}

	public String getStudId() {
		return studId;
	}

	// 以学生 id 为键保存姓名
	public void setStudId(String studId) {
		this.studId = studId;
		PreferenceManager.save(this.studId, this.name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Saving again here means a name set after the id is also stored under that id.
		PreferenceManager.save(this.studId, this.name);
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
