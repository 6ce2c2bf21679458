/*
 * Holds three plain strings, listName, listCodeId and listCodeName, each with a getter and setter;
 * it implements Serializable itself instead of extending BaseResponseInfo.
 */
package com.zaldania.ui.model;

import java.io.Serializable;

public class CodeResultInfo implements Serializable {
	private String listName;
	private String listCodeId;
	private String listCodeName;

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getListCodeId() {
		return listCodeId;
	}

	public void setListCodeId(String listCodeId) {
		this.listCodeId = listCodeId;
	}

	public String getListCodeName() {
		return listCodeName;
	}

	public void setListCodeName(String listCodeName) {
		this.listCodeName = listCodeName;
	}
}
