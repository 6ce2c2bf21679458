/*
 * Wraps the BannerInfo list of a response; it starts empty, and setList keeps the passed list
 * itself.
 */
package com.zaldania.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 banner model
 * 
 * */
public class BannerListInfo extends BaseResponseInfo {
	private List<BannerInfo> List = new ArrayList<BannerInfo>();

	public List<BannerInfo> getList() {
		return List;
	}

	public void setList(List<BannerInfo> list) {
		List = list;
	}
}
