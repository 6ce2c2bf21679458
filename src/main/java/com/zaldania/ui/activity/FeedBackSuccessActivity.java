/*
 * Feedback-success screen: the index button broadcasts the TO_INDEX action and closes the screen,
 * while the other registered button only calls onBackPressed.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldania.R;

/**
 * 提交反馈成功activity
 *
 */
public class FeedBackSuccessActivity extends BaseActivity {
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_feed_back_success;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void initListener() {
		findViewById(R.id.feed_back_success_index).setOnClickListener(this);
		findViewById(R.id.feed_back_success_touc).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feed_back_success_index) {
			sendBroadcast(new Intent("com.zaldania.android.action.TO_INDEX"));
			finish();
		} else {
			onBackPressed();
		}
	}
}
