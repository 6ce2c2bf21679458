/*
 * Carries one ranking entry as five plain strings, tag, teacName, currName, priaseNum and imgPath,
 * each with a getter and setter that store the value as given.
 */
package com.zaldania.ui.model;

/**
 * 排行model
 * 
 * */
public class RankInfo extends BaseResponseInfo {
	private String tag;
	private String teacName;
	private String currName;
	/**
	 * priaseNum is a String, so any numeric use needs parsing by the caller.
	 */
	private String priaseNum;
	private String imgPath;

	public String getTeacName() {
		return teacName;
	}

	public void setTeacName(String teacName) {
		this.teacName = teacName;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPriaseNum() {
		return priaseNum;
	}

	public void setPriaseNum(String priaseNum) {
		this.priaseNum = priaseNum;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
}
