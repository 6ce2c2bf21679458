/*
 * Code table identified by listId, with its entries; the list starts empty, but setList can
 * replace it with null.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码表（地区、行业、类型）
 * 
 * */
public class CodeInfo {
	private String listId;
	private List<CodeResultInfo> List = new ArrayList<CodeResultInfo>();

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public List<CodeResultInfo> getList() {
		return List;
	}

	public void setList(List<CodeResultInfo> list) {
		List = list;
	}
}
