/*
 * Holds one banner image path; not Serializable.
 */
package com.zaldania.ui.model;

/**
 * 广告图
 * 
 * */
public class BannerInfo {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
