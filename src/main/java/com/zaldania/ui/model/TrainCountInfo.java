/*
 * Holds the training-course statistics summary (course count, attendance, hours, satisfaction,
 * attendance rate, cost and funding) on top of the fields inherited from BaseResponseInfo. Every
 * value is kept as a String exactly as set, with no parsing, range check or unit conversion.
 * Callers must convert to numbers themselves and handle null for any value that was never set.
 */
package com.zaldania.ui.model;

/**
 * 实训课统计
 * 
 * 
 */
public class TrainCountInfo extends BaseResponseInfo {
	/**
	 * 上课总次数
	 */
	private String	totalCount;
	/**
	 * 总参加人次
	 */
	private String	totalPeopleNum;
	/**
	 * 总学时
	 */
	private String	totalHours;
	/**
	 * 平均课程满意度
	 */
	private String	averageSatisfied;
	/**
	 * 平均出席率
	 */
	private String	averageAtten;
	/**
	 * 总成本
	 */
	private String	totalCost;
	/**
	 * 总经费
	 */
	private String	totalFee;

	/**
	 * Plain accessor pairs follow; getters return null until the matching setter has been called,
	 * and setters accept any string, including empty or non-numeric text.
	 */
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalPeopleNum() {
		return totalPeopleNum;
	}

	public void setTotalPeopleNum(String totalPeopleNum) {
		this.totalPeopleNum = totalPeopleNum;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}

	public String getAverageSatisfied() {
		return averageSatisfied;
	}

	public void setAverageSatisfied(String averageSatisfied) {
		this.averageSatisfied = averageSatisfied;
	}

	public String getAverageAtten() {
		return averageAtten;
	}

	public void setAverageAtten(String averageAtten) {
		this.averageAtten = averageAtten;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

}
