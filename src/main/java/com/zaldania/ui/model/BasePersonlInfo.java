/*
 * Personal-centre summary that carries code and msg from BaseResponseInfo, so isSuccess applies to
 * it.
 */
package com.zaldania.ui.model;

/**
 * 个人中心基本信息
 * 
 * */
public class BasePersonlInfo extends BaseResponseInfo {
	private String name;
	/**
	 * The totals and ranking are kept as strings, unparsed; callers needing numbers must convert
	 * them and handle null.
	 */
	private String noticeTotal;
	private String integralTotal;
	private String praiseTotal;
	private String ranking;
	private String storage;
	/**
	 * Avatar path as received; may be null.
	 */
	private String imgPath;
	/**
	 * Unlike the totals this is an int, so a missing value reads as 0 rather than null.
	 */
	private int unreadNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNoticeTotal() {
		return noticeTotal;
	}

	public void setNoticeTotal(String noticeTotal) {
		this.noticeTotal = noticeTotal;
	}

	public String getIntegralTotal() {
		return integralTotal;
	}

	public void setIntegralTotal(String integralTotal) {
		this.integralTotal = integralTotal;
	}

	public String getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(String praiseTotal) {
		this.praiseTotal = praiseTotal;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
