/*
 * Shows the group list layout as it is inflated; the view, listener and data hooks do nothing
 * here.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;

import com.zaldania.R;
import com.zaldania.ui.model.GroupInfo;

/**
 * 我的管理中小组列表
 *
 */
public class GroupListActivity extends BaseActivity{
	private GroupInfo groupInfo;
	
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_group_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

}
