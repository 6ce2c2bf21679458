/*
 * Collects a new password twice, checks it on the device, and posts it with the current login id
 * to the server. The screen closes only when the server replies with code "0000". The base class's
 * hooks supply the layout, bind the views and attach the button listener. submit reads the two
 * bound EditText fields when the setting button is tapped.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 设置密码页面
 */
public class SettingPasswordActivity extends BaseActivity {

	/**
	 * These hold the first and repeated password entries that submit compares. They are bound in
	 * initView, so submit depends on initView having run first.
	 */
	private EditText passwrod , repeat;
	private TextView type;
	private TextView submit;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_setting_password;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		type = (TextView) findViewById(R.id.type);
		passwrod = (EditText) findViewById(R.id.password);
		repeat = (EditText) findViewById(R.id.repeat);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit(){
		RequestParams params = new RequestParams();
		// The checks run in order and the first one that fails shows its toast and stops. For
		// example, "abc12" (5 chars) fails the length check, as does a 19-char entry, while 6 or
		// 18 chars pass. The request is sent only when every check passes.
		if(StringUtil.isEmpty(passwrod.getText().toString())){
			CommonUtils.showToast("请输入密码");
		}else if(passwrod.getText().toString().length() < 6 || passwrod.getText().toString().length() >18){
			CommonUtils.showToast("密码长度为6-18位");
		}else if(StringUtil.isEmpty(repeat.getText().toString())){
			CommonUtils.showToast("请再次输入密码");
		}else if(!passwrod.getText().toString().equals(repeat.getText().toString())){
			CommonUtils.showToast("两次输入密码不一致");
		}else{
			params.put("loginId" , ProjectApp.getApp().getLoginId());
			params.put("passWord" , passwrod.getText().toString());

			// The shared header from ProjectApp goes with the request, and params carries the
			// login id and the first entry.
			AppHttpClient.getHttpClient(this).post("login/setPassWord", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
					super.onSuccess(statusCode, headers, rawJsonResponse, response);
					Log.e("rawJsonResponse", rawJsonResponse);

					BaseResponseInfo info = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);

					// A null parse result is ignored without feedback. Any code other than "0000"
					// shows the server's msg and keeps the screen open.
					if(info != null){
						if(info.getCode().equals("0000")){
							CommonUtils.showToast("设置成功");
							SettingPasswordActivity.this.finish();
						}else{
							CommonUtils.showToast(info.getMsg());
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
					super.onFailure(statusCode, headers, responseBytes, throwable);
					Log.e("statusCode", String.valueOf(statusCode));
				}
			});
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only user type 1 changes the label. Any other value leaves the layout's text as it is.
		if(ProjectApp.getApp().getUserType() == 1){
			type.setText("您当前的角色是学生");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paired with onPause in the next method.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
