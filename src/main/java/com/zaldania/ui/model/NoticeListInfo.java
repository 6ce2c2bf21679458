/*
 * Wraps the NoticeInfo list that NoticeListAdapter can display; it is empty until setList stores a
 * caller's list.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取消息列表实体类
 * 
 * */
public class NoticeListInfo extends BaseResponseInfo {
	private List<NoticeInfo> List = new ArrayList<NoticeInfo>();

	public List<NoticeInfo> getList() {
		return List;
	}

	public void setList(List<NoticeInfo> list) {
		List = list;
	}

}
