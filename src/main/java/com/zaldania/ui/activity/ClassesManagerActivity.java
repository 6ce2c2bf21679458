/*
 * Lists the user's classes from class/list.do, filtered by the keyword box and sorted by the
 * chosen tab. Every reload follows the same steps: clear data, notify the adapter, then call
 * getData, whose success handler appends the server list. The date and satisfy tabs set orderCode,
 * and both the search key and an emptied box reload. Tapping a row or the title bar action opens
 * CreateClassActivity, and a RESULT_OK return reloads to show changes.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.ClassesManagerListAdapter;
import com.zaldania.ui.model.ClazzInfo;
import com.zaldania.ui.model.ClazzManager;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级管理列表
 *
 */
public class ClassesManagerActivity extends BaseActivity{
	
	private View date;
	private View satisfy;
	private NoScrollListView mListView;
	private EditText keywords;
	private ClassesManagerListAdapter mAdapter;
	/**
	 * Sort code sent to the server: "0" for the date tab, "1" for the satisfy tab; "0" matches the
	 * date tab selected in initData.
	 */
	private String orderCode = "0";
	/**
	 * The list handed to the adapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<ClazzInfo> data = new ArrayList<ClazzInfo>();
	
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_classes;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		date = findViewById(R.id.classes_manager_date);
		satisfy  = findViewById(R.id.classes_manager_satisfy);
		mListView = (NoScrollListView) findViewById(R.id.classes_manager_listview);
		keywords = (EditText) findViewById(R.id.class_manager_keywords);
	}

	@Override
	protected void initListener() {
		date.setOnClickListener(this);
		satisfy.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, CreateClassActivity.class);
				// true plus the tapped ClazzInfo opens the class editor on an existing class; the
				// title bar action passes neither.
				intent.putExtra("bundle", true);
				intent.putExtra("clazzInfo", data.get(position));
				startActivityForResult(intent, 0);
			}
		});
		
		keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the search key reloads; returning true consumes it, while other actions
				// return false and get default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					data.clear();
					mAdapter.notifyDataSetChanged();
					getData();
					result = true;
				}
				return result;
			}
		});
		
		keywords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reloads only when the box becomes empty, bringing back the unfiltered list;
				// typed text waits for the search key.
				if (s == null || StringUtil.isEmpty(s.toString())) {
					data.clear();
					mAdapter.notifyDataSetChanged();
					getData();
				}
			}
		});
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		date.setSelected(true);
		mAdapter = new ClassesManagerListAdapter(this, data);
		mListView.setAdapter(mAdapter);
		getData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.classes_manager_date:
			date.setSelected(true);
			satisfy.setSelected(false);
			// Each tab sets its code and clears data before fetching, because getData appends.
			orderCode = "0";
			data.clear();
			mAdapter.notifyDataSetChanged();
			getData();
			break;
			
		case R.id.classes_manager_satisfy:
			date.setSelected(false);
			satisfy.setSelected(true);
			orderCode = "1";
			data.clear();
			mAdapter.notifyDataSetChanged();
			getData();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActionClicked() {
		Intent intent = new Intent(ClassesManagerActivity.this, CreateClassActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// The box text at request time, possibly empty, is the filter sent to the server.
		params.put("param", keywords.getText().toString());
		params.put("orderCode", orderCode);
		
		AppHttpClient.getHttpClient(this).post("class/list.do",
				ProjectApp.getApp().getHeader(), params, new JsonHandler<String>(){
			@Override
			public void onStart() {
				super.onStart();
				// Passing null shows the loading dialog without a message; onFinish hides it
				// whatever the outcome.
				showDialog(mContext, null);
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
				Log.e("班级管理查询结果", rawJsonResponse);
				ClazzManager result = JSON.parseObject(rawJsonResponse, ClazzManager.class);
				if (result != null) {
					 if (result.getCode().equals("0000")) {
						 // Appends rather than replaces; every caller clears data first so rows
						 // are not duplicated.
						 data.addAll(result.getList());
						 mAdapter.notifyDataSetChanged();
					 } else
						 CommonUtils.showToast(result.getMsg() + " ErrorCode:" + result.getCode());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads, so both create and edit returns refresh the
		// list.
		if (resultCode == RESULT_OK) {
			this.data.clear();
			mAdapter.notifyDataSetChanged();
			getData();
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers with the application while shown and unregisters in onDestroy; the
		// MobclickAgent calls are paired per resume and pause.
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

}
