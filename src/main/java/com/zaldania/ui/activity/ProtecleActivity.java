/*
 * User agreement screen: reuses AboutActivity, setting only its title and returning page id 1.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;

/**
 * 用户协议：和关于我们一样从 view/getAboutOur 加载页面
 */
public class ProtecleActivity extends AboutActivity {

	@Override
	protected void initData(Bundle savedInstanceState) {
		mTitleBar.setTitle("用户协议");
	}

	@Override
	protected int getPageId() {
		return 1;
	}
}
