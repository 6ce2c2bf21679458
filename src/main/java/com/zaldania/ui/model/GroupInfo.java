/*
 * Group details with a member list, carrying code and msg from BaseResponseInfo.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息
 * 
 * */
public class GroupInfo extends BaseResponseInfo {
	/**
	 * groupId and groupCode are separate fields; neither is derived from the other here.
	 */
	private String groupId;
	private String groupCode;
	private String name;
	private String brief;
	private String imgPath;
	/**
	 * isGroup is text, not a boolean, so checks must compare strings.
	 */
	private String isGroup;
	/**
	 * Members start as an empty list; setList can replace it, including with null.
	 */
	private List<StudentInfo> List = new ArrayList<StudentInfo>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public List<StudentInfo> getList() {
		return List;
	}

	public void setList(List<StudentInfo> list) {
		List = list;
	}
}
