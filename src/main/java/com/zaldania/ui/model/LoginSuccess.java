/*
 * Login response: on success it carries the loginId, identity type and avatar path along with code
 * and msg.
 */
package com.zaldania.ui.model;

/**
 * 登录成功返回信息
 * 
 * */
public class LoginSuccess extends BaseResponseInfo {
	private String loginId;
	/**
	 * A String, while ProjectApp keeps userType as an int, so storing it there needs a conversion.
	 */
	private String identityType;
	private String imgPath;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
