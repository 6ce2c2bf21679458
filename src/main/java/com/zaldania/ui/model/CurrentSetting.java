/*
 * Holds the isVisible, isGroupChat and isPrivateChat settings as strings, whereas StudentInfo
 * keeps the same three names as booleans; nothing here converts between the two forms.
 */
package com.zaldania.ui.model;

public class CurrentSetting extends BaseResponseInfo {
	private String isVisible;
	private String isGroupChat;
	private String isPrivateChat;
	public String getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}
	public String getIsPrivateChat() {
		return isPrivateChat;
	}
	public void setIsPrivateChat(String isPrivateChat) {
		this.isPrivateChat = isPrivateChat;
	}
	public String getIsGroupChat() {
		return isGroupChat;
	}
	public void setIsGroupChat(String isGroupChat) {
		this.isGroupChat = isGroupChat;
	}
	
}
