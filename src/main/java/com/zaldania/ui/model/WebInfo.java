/*
 * Holds one string of page content, with a plain getter and setter.
 */
package com.zaldania.ui.model;

/**
 * 网页内容（关于我们、用户协议）
 * 
 * */
public class WebInfo {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
