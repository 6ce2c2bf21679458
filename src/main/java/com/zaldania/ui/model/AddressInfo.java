/*
 * Serializable holder for a single address string, so it can travel in an Intent extra.
 */
package com.zaldania.ui.model;

import java.io.Serializable;

/**
 * 地址信息
 * 
 * */
public class AddressInfo implements Serializable {
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
