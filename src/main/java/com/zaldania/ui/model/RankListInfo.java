/*
 * Response model that carries a list of RankInfo entries on top of whatever BaseResponseInfo
 * holds.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行列表
 * 
 * */
public class RankListInfo extends BaseResponseInfo {
	/**
	 * Starts as an empty list, so getList returns a non-null list until setList is given null.
	 */
	private List<RankInfo> List = new ArrayList<RankInfo>();

	public List<RankInfo> getList() {
		return List;
	}

	public void setList(List<RankInfo> list) {
		List = list;
	}
}
