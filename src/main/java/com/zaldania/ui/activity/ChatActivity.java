/*
 * Chat screen that hosts the EaseUI chat fragment for one conversation. The intent extras carry
 * the other party's id under userId and an optional display name under username, and the same
 * bundle is handed to the fragment. initData starts getUserInfo, which fetches both profiles, one
 * as a teacher and one as a student, depending on the current user type. It then sets the title
 * when a name was supplied and adds the fragment. Each profile reply saves the image path under
 * headUrl_ plus that user's id, and the other party's reply may replace the title.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.easemob.easeui.ui.EaseChatFragment;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.PersonalInfo;
import com.zaldania.ui.model.TeacherInfo;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 聊天
 * 
 */
public class ChatActivity extends BaseActivity {

	private EaseChatFragment chatFragment;
	private FrameLayout mContant;

	/**
	 * The display name from the intent, used as the initial title only when it is not empty.
	 */
	private String username;
	/**
	 * 对方Id
	 */
	private String toChatUsername;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_chat;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mContant = (FrameLayout) findViewById(R.id.chat_contant);

		// getExtras() must be non-null, so this screen has to be started with an extras bundle
		// containing userId.
		toChatUsername = getIntent().getExtras().getString("userId");
		username = getIntent().getExtras().getString("username");
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		getUserInfo();

		// The title set here can be replaced later by the name from the other party's profile
		// reply.
		if (!StringUtil.isEmpty(username)) {
			mTitleBar.setTitle(username);
		}

		chatFragment = new EaseChatFragment();
		// The fragment receives the starter's full extras bundle, so anything it reads must be
		// supplied by whoever starts this activity.
		chatFragment.setArguments(getIntent().getExtras());

		getSupportFragmentManager().beginTransaction()
				.add(R.id.chat_contant, chatFragment).commit();
	}

	@Override
	public void onLeftClicked() {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		ProjectApp.removeAct(this);
	}

	/**
	 * 获取聊天双方用户头像等信息
	 */
	private void getUserInfo() {
		// Example: with user type 2, toChatUsername is fetched as a student and the logged-in id
		// as a teacher; any other type swaps the two roles. Both requests are sent without waiting
		// for each other.
		if (ProjectApp.getApp().getUserType() == 2) {
			getStudentInfo(toChatUsername);
			getTeacherInfo(ProjectApp.getApp().getLoginId());
		} else {
			getTeacherInfo(toChatUsername);
			getStudentInfo(ProjectApp.getApp().getLoginId());
		}
	}

	/**
	 * 获取老师资料
	 * 
	 * @param userId
	 */
	private void getTeacherInfo(final String userId) {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// The teacher lookup sends the current login id plus the target teacher's id, whereas the
		// student lookup below sends only the target id, as loginId.
		params.put("teacherId", userId);
		AppHttpClient.getHttpClient(this).post("teacher/perfectQ.do",
				ProjectApp.getApp().getHeader(), params,
				new JsonHandler<String>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseResult<String> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse,
								response);
						Log.e("teacher_detail", rawJsonResponse);
						TeacherInfo detailInfo = JSON.parseObject(
								rawJsonResponse, TeacherInfo.class);
						if (detailInfo != null && detailInfo.getCode().equals("0000")) {
							// The teacher's name becomes the title only when the current user is
							// not type 2, which is the case where the teacher is the other party.
							if (ProjectApp.getApp().getUserType() != 2) {
								mTitleBar.setTitle(detailInfo.getName());
							}
							// Keyed by the id passed in, so each party's image path lands under
							// its own headUrl_ key regardless of which reply arrives first.
							PreferenceManager.save("headUrl_" + userId,
									detailInfo.getImgPath());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBytes,
								throwable);
						Log.e("statusCode", String.valueOf(statusCode));
					}

					@Override
					public void onStart() {
						super.onStart();
						BaseActivity.showDialog(mContext, null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						BaseActivity.hiddenDialog();
					}
				});
	}

	/**
	 * 获取学员资料
	 */
	private void getStudentInfo(final String userId) {
		RequestParams params = new RequestParams();
		params.put("loginId", userId);
		AppHttpClient.getHttpClient(this).post("student/perfectData.do",
				ProjectApp.getApp().getHeader(), params,
				new JsonHandler<String>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseResult<String> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse,
								response);
						Log.e("student_detail_info", rawJsonResponse);
						PersonalInfo info = JSON.parseObject(rawJsonResponse,
								PersonalInfo.class);
						if (info != null) {
							// Student data, like teacher data, is used only with code "0000".
							if (info.getCode().equals("0000")) {
								// The student's name becomes the title only when the current user
								// is type 2, which is the case where the student is the other
								// party.
								if (ProjectApp.getApp().getUserType() == 2) {
									mTitleBar.setTitle(info.getName());
								}
								PreferenceManager.save("headUrl_" + userId,
										info.getImgPath());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBytes,
								throwable);
						Log.e("statusCode", String.valueOf(statusCode));
					}

					@Override
					public void onStart() {
						super.onStart();
						BaseActivity.showDialog(mContext, null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						BaseActivity.hiddenDialog();
					}
				});
	}
}
