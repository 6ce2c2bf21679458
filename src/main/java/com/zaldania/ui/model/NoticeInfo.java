/*
 * One notice, Serializable so a screen can pass it whole as an Intent extra;
 * SystemNociteInfoActivity reads it under "data".
 */
package com.zaldania.ui.model;

import java.io.Serializable;

/**
 * 消息通知
 * 
 * */
public class NoticeInfo implements Serializable {
	private String id;
	private String style;
	private String title;
	private String content;
	private String sendId;
	/**
	 * The read state is a string flag, not a boolean.
	 */
	private String isRead;
	/**
	 * Creation time as text; SystemNociteInfoActivity shows it without reformatting.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
