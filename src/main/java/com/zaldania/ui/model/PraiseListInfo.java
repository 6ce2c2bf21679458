/*
 * Wraps a PraiseInfo list on top of BaseResponseInfo; empty by default, replaced wholesale by
 * setList.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分model
 * 
 * */
public class PraiseListInfo extends BaseResponseInfo {
	private List<PraiseInfo> List = new ArrayList<PraiseInfo>();

	public List<PraiseInfo> getList() {
		return List;
	}

	public void setList(List<PraiseInfo> list) {
		List = list;
	}

}
