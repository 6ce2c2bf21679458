/*
 * Lets a freshly logged-in user pick teacher or student, stores the choice locally and sends it to
 * the server. The LoginSuccess passed in the "bundle" extra supplies the loginId. A tap updates
 * both icons, saves userType and identityType, then posts them through selectIdentity. A "0000"
 * reply opens LoginSuccessActivity with the new LoginSuccess and closes this screen.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.LoginSuccess;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 登录完成后，选择用户身份
 *
 */
public class ChooseUserTypeActivity extends BaseActivity{
	
	private ImageView teacher,student;
	/**
	 * Login result from the previous screen; only its loginId is used, in the selectIdentity
	 * request.
	 */
	private LoginSuccess loginSuccess;
	
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_choose_user_type;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		loginSuccess = (LoginSuccess) getIntent().getSerializableExtra("bundle");
		teacher = (ImageView) findViewById(R.id.usertype_teacher_choosed);
		student = (ImageView) findViewById(R.id.usertype_student_choosed);
	}

	@Override
	protected void initListener() {
		 student.setOnClickListener(this);
		 teacher.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Hides the title bar's left icon on this screen.
		mTitleBar.hiddenLeftIcon();
	}

	@Override
	public void onClick(View view) {
		String identityType = null;
		switch (view.getId()) {
		// Teacher maps to userType 2 locally but identityType "1" for the server; student is the
		// reverse, userType 1 and identityType "2".
		case R.id.usertype_teacher_choosed:
			// The tapped option gets usertype_1 and the other gets usertype_2, marking which one
			// is selected.
			teacher.setImageResource(R.drawable.usertype_1);
			student.setImageResource(R.drawable.usertype_2);
			mApplication.setUserType(2);
			 PreferenceManager.save("userType", 2);
			 identityType = "1";
			 PreferenceManager.save("identityType", identityType);
			break;
		
		case R.id.usertype_student_choosed:
			teacher.setImageResource(R.drawable.usertype_2);
			student.setImageResource(R.drawable.usertype_1);
			mApplication.setUserType(1);
			 PreferenceManager.save("userType", 1);
			 identityType = "2";
			 PreferenceManager.save("identityType", identityType);
			break;

		default:
			break;
		}
		// Runs on every tap, so tapping again resends the request.
		selectIdentity(identityType);
	}
	
	private void selectIdentity(String identityType) {
		RequestParams params = new RequestParams();
		params.put("identityType", identityType);
		params.put("loginId", loginSuccess.getLoginId());
		// The dialog opens in onStart and closes in onFinish, so it covers the whole request
		// whatever the outcome.
		httpClient.post("login/selectIdentity.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>(){
			@Override
			public void onStart() {
				super.onStart();
				showDialog(mContext, "数据提交中…");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				hiddenDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse", rawJsonResponse);
				// Parses the raw body rather than response, and this local hides the field; when
				// parsing gives null nothing happens.
				LoginSuccess loginSuccess = JSON.parseObject(rawJsonResponse, LoginSuccess.class);
				if (loginSuccess != null) {
					if (loginSuccess.getCode().equals("0000")) {
						Intent intent = new Intent(ChooseUserTypeActivity.this, LoginSuccessActivity.class);
						intent.putExtra("bundle", loginSuccess);
						startActivity(intent);
						// finish removes this screen from the back stack once the identity is
						// accepted.
						finish();
					} else {
						CommonUtils.showToast(loginSuccess.getMsg() + " ErrorCode:" + loginSuccess.getCode());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// Failures are only logged; the user stays here and can tap again.
				Log.e("statusCode", String.valueOf(statusCode));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
