/*
 * Shows a student's profile, loads details from the server by studId, and lets the user open a
 * private chat or remove the student. The StudentInfo arrives as the serializable "bundle" extra
 * and is read in initView. The listeners and initData both rely on it, so it must be read first.
 * Both network calls show the progress dialog in onStart and hide it in onFinish, whether the call
 * succeeds or fails.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.PersonalInfo;
import com.zaldania.ui.model.StudentInfo;
import com.zaldania.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 学生资料
 */
public class StudentDetailActivity extends BaseActivity {

	/**
	 * These views are filled only by setData, after a successful and visible load. Otherwise they
	 * keep the layout's defaults.
	 */
	private TextView name , gender , type , company ,department , phone , email , wechat ,intro;
	/**
	 * The caller must put a StudentInfo under "bundle". Every click handler and the load request
	 * read it.
	 */
	private StudentInfo studentInfo;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_student_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		studentInfo = (StudentInfo) getIntent().getSerializableExtra("bundle");
		name = (TextView) findViewById(R.id.student_detail_name);
		gender = (TextView) findViewById(R.id.student_detail_gender);
		type = (TextView) findViewById(R.id.student_detail_type);
		company = (TextView) findViewById(R.id.student_detail_company);
		department = (TextView) findViewById(R.id.student_detail_department);
		phone = (TextView) findViewById(R.id.student_detail_phoneNum);
		email = (TextView) findViewById(R.id.student_detail_emial);
		wechat = (TextView) findViewById(R.id.student_detail_wechatNum);
		intro = (TextView) findViewById(R.id.student_detail_profile);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.student_detail_chat_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isPrivateChat is false, chat is blocked and only a toast is shown.
				if(!studentInfo.isPrivateChat()){
					CommonUtils.showToast("该学生不允许私聊");
				}else{
					Intent intent = new Intent(mContext, ChatActivity.class);
					// it's single chat
					Bundle b = new Bundle();
					// ChatActivity receives the student's studId as userId and the student's name
					// as username.
					b.putString("userId", studentInfo.getStudId());
					b.putString("username", studentInfo.getName());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.student_detail_tick_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tickOut();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		getData();
	}

	/**
	 * Copies server fields straight into the views. It is called only when the code is "0000" and
	 * the profile is visible.
	 */
	private void setData(PersonalInfo personalInfo){
		name.setText(personalInfo.getName());
		gender.setText(personalInfo.getSex());
		type.setText(personalInfo.getType());
		company.setText(personalInfo.getCompany());
		department.setText(personalInfo.getDepartment());
		phone.setText(personalInfo.getTelNum());
		email.setText(personalInfo.getEmail());
		wechat.setText(personalInfo.getWechatNum());
		intro.setText(personalInfo.getProfile());
	}

	private void getData(){
		RequestParams params = new RequestParams();
		// The student's studId is sent as loginId, so the profile fetched is the student's and not
		// the current user's.
		params.put("loginId" , studentInfo.getStudId());

		AppHttpClient.getHttpClient(this).post("student/perfectData.do",ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {


			@Override
			public void onStart() {
				super.onStart();
				StudentDetailActivity.this.showDialog(mContext,null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("student_detail_info" , rawJsonResponse);

				PersonalInfo personalInfo = JSON.parseObject(rawJsonResponse , PersonalInfo.class);
				if(personalInfo != null){
					if(personalInfo.getCode().equals("0000")){
						// A hidden profile shows a toast and leaves the fields unfilled.
						if(personalInfo.isVisible()){
							setData(personalInfo);
						}else{
							CommonUtils.showToast("该学生已设置资料不可见");
						}
					}else{
						// The message and code are joined with no separator. For example, msg
						// "error" with code "1001" shows "error1001".
						CommonUtils.showToast(personalInfo.getMsg() + personalInfo.getCode());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// A failure is only logged, and the dialog is still hidden by onFinish.
				Log.e("statusCode", String.valueOf(statusCode));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				StudentDetailActivity.this.hiddenDialog();
			}
		});
	}

	/**
	 * Sends the current user's loginId, the student's studId and state "3" to group/ustate. It
	 * closes the screen only on code "0000".
	 */
	private void tickOut(){
		RequestParams params = new RequestParams();
		params.put("loginId" , ProjectApp.getApp().getLoginId());
		params.put("studId" , studentInfo.getStudId());
		params.put("state" , "3");

		AppHttpClient.getHttpClient(this).post("group/ustate",ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				StudentDetailActivity.this.showDialog(mContext,null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("tickOut" , rawJsonResponse);

				BaseResponseInfo baseResponseInfo = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
				if(baseResponseInfo != null){
					if(baseResponseInfo.getCode().equals("0000")){
						CommonUtils.showToast("已踢出");
						// Reports RESULT_OK to a caller that started this screen for a result, and
						// then closes.
						setResult(RESULT_OK);
						finish();
					}else{
						CommonUtils.showToast(baseResponseInfo.getMsg());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// A failure is only logged, leaving the screen open, and onFinish still hides the
				// dialog.
				Log.e("statusCode", String.valueOf(statusCode));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				StudentDetailActivity.this.hiddenDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
