/*
 * Wraps a CommonListInfo list on top of BaseResponseInfo; it starts empty, and setList stores the
 * given reference.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取公共码表
 * 
 * */
public class CommonInfo extends BaseResponseInfo {
	private List<CommonListInfo> List = new ArrayList<CommonListInfo>();

	public List<CommonListInfo> getList() {
		return List;
	}

	public void setList(List<CommonListInfo> list) {
		List = list;
	}

}
