/*
 * Wraps a list of DocumentInfo that starts empty and is null only if setData is given null.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级资料
 * 
 * */
public class Document {
	private List<DocumentInfo> data = new ArrayList<DocumentInfo>();

	public List<DocumentInfo> getData() {
		return data;
	}

	public void setData(List<DocumentInfo> data) {
		this.data = data;
	}
}
