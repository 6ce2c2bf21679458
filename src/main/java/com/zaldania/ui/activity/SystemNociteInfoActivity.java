/*
 * Shows one notice's title, time and content from the NoticeInfo passed as the "data" extra.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.ui.model.NoticeInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统消息详情
 * 
 */
public class SystemNociteInfoActivity extends BaseActivity {

	private TextView title_TV;
	private TextView time_TV;
	private TextView content_TV;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_system_notice_info;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		title_TV = (TextView) findViewById(R.id.system_notice_title);
		time_TV = (TextView) findViewById(R.id.system_notice_time);
		content_TV = (TextView) findViewById(R.id.system_notice_content);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// NoticeActivity 传入的消息
		NoticeInfo noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("data");
		// Without the extra, the three text views keep their layout contents.
		if (noticeInfo != null) {
			title_TV.setText(noticeInfo.getTitle());
			time_TV.setText(noticeInfo.getCreateTime());
			content_TV.setText(noticeInfo.getContent());
		}
	}

	@Override
	public void onLeftClicked() {
		// The back arrow behaves like the system back key rather than calling finish directly.
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume so exitApp can finish it; addAct ignores repeats.
		ProjectApp.addAct(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here so the static list does not keep a destroyed activity.
		ProjectApp.removeAct(this);
	}
}
