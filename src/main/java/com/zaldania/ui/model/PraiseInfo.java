/*
 * Plain holder for one praise entry: a name, an image path and a praise count, all stored as
 * strings and read or written through getters and setters.
 */
package com.zaldania.ui.model;

/**
 * 点赞信息
 * 
 * */
public class PraiseInfo {
	private String name;
	private String imgPath;
	private String praiseNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
}
