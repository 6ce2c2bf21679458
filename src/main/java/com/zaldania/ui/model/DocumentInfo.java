/*
 * Five file paths for one class's materials, each null when absent. It is neither Serializable nor
 * a BaseResponseInfo, so it has no code or msg of its own and sits inside Document's list.
 */
package com.zaldania.ui.model;

/**
 * 班级资料文件地址
 * 
 * */
public class DocumentInfo {
	private String mailList;
	private String satisfiedAtta;
	private String demand;
	private String scoreAtta;
	private String targetAtta;

	public String getMailList() {
		return mailList;
	}

	public void setMailList(String mailList) {
		this.mailList = mailList;
	}

	public String getSatisfiedAtta() {
		return satisfiedAtta;
	}

	public void setSatisfiedAtta(String satisfiedAtta) {
		this.satisfiedAtta = satisfiedAtta;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getScoreAtta() {
		return scoreAtta;
	}

	public void setScoreAtta(String scoreAtta) {
		this.scoreAtta = scoreAtta;
	}

	public String getTargetAtta() {
		return targetAtta;
	}

	public void setTargetAtta(String targetAtta) {
		this.targetAtta = targetAtta;
	}
}
