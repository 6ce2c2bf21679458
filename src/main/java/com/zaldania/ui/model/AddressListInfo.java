/*
 * Serializable holder for AddressInfo entries; the list starts empty and setList stores the
 * caller's list itself.
 */
package com.zaldania.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListInfo implements Serializable {
	private List<AddressInfo> List = new ArrayList<AddressInfo>();

	public List<AddressInfo> getList() {
		return List;
	}

	public void setList(List<AddressInfo> list) {
		List = list;
	}
}
