/*
 * Editable profile returned with code and msg from BaseResponseInfo; all text fields are null when
 * absent.
 */
package com.zaldania.ui.model;

/**
 * 个人资料
 * 
 * */
public class PersonalInfo extends BaseResponseInfo {
	private String name;
	private String telNum;
	private String email;
	private String wechatNum;
	private String profile;
	/**
	 * sex is free text; no values are enforced here.
	 */
	private String sex;
	private String company;
	private String department;
	/**
	 * type and tag are plain strings with no format enforced.
	 */
	private String type;
	private String tag;
	private String address;
	/**
	 * area and industy each have a matching id field (areaId, industyId); each field of a pair is
	 * set on its own, so nothing here keeps a name and its id in step.
	 */
	private String area;
	private String industy;
	private String areaId;
	private String industyId;
	private String imgPath;
	/**
	 * A boolean defaulting to false; its getter is isVisible() and its setter is setIsVisible().
	 */
	private boolean isVisible;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWechatNum() {
		return wechatNum;
	}

	public void setWechatNum(String wechatNum) {
		this.wechatNum = wechatNum;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIndusty() {
		return industy;
	}

	public void setIndusty(String industy) {
		this.industy = industy;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getIndustyId() {
		return industyId;
	}

	public void setIndustyId(String industyId) {
		this.industyId = industyId;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
