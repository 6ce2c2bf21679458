/*
 * Response model for a version check: a reason text, a url and an integer number, added to
 * whatever BaseResponseInfo carries.
 */
package com.zaldania.ui.model;

/**
 * 版本信息
 * 
 * */
public class VersionInfo extends BaseResponseInfo {
	private String reason;
	private String url;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int number;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
