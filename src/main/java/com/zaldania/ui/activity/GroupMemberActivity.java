/*
 * Shows the logged-in user's group members in a list. The rows come from posting loginId to
 * "group/qlistusers" and parsing the JSON reply into StudentListInfo. The ListView adapter and
 * both request callbacks share one data list: getData replaces its contents, and tickOut removes
 * one entry once the server accepts a state change for that member. Tapping a row opens
 * StudentDetailActivity, and the list is reloaded when that screen returns RESULT_OK. A TICK_OUT
 * broadcast, handled only between onResume and onPause, carries a "position" extra that starts
 * tickOut for that row.
 */
package com.zaldania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.receiver.CommonBroadcastReceiver;
import com.zaldania.receiver.OnReceiverListener;
import com.zaldania.ui.adapter.GroupMemberAdapter;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.StudentInfo;
import com.zaldania.ui.model.StudentListInfo;
import com.zaldania.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GroupMemberActivity extends BaseActivity {
	private ListView mListView;
	private GroupMemberAdapter mAdapter;
	/**
	 * Created once with the activity. It is registered in onResume and unregistered in onPause, so
	 * TICK_OUT broadcasts reach it only while the activity is in the foreground.
	 */
	private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter= new IntentFilter();  
		intentFilter.addAction("com.zaldania.android.action.TICK_OUT");  
		registerReceiver(mReceiver, intentFilter);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registration made in onResume, so each resume/pause cycle registers the
		// receiver exactly once.
		unregisterReceiver(mReceiver);
		MobclickAgent.onPause(this);
	}
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_group_member;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mListView = (ListView) findViewById(R.id.group_member_listview);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showStudentInfo(position);
			}
		});
		// A broadcast without a "position" extra yields 0, which targets the first row.
		mReceiver.setOnReceiverListener(new OnReceiverListener() {
			
			@Override
			public void sendReceiver(Context context, Intent intent) {
				int position = intent.getIntExtra("position", 0);
				tickOut(position);
			}
		});
	}
	
	private void showStudentInfo(int position) {
		Intent intent=new Intent(this, StudentDetailActivity.class);
		// The StudentInfo at the tapped index goes out as the "bundle" extra. Request code 0 is
		// not checked in onActivityResult.
		intent.putExtra("bundle", data.get(position));
		startActivityForResult(intent, 0);
	}

	/**
	 * The adapter keeps a reference to this same list object, so it is changed in place with
	 * clear, addAll and remove, never reassigned.
	 */
	private List<StudentInfo> data = new ArrayList<StudentInfo>();
	private StudentListInfo studentListInfo;
	@Override
	protected void initData(Bundle savedInstanceState) {
		mAdapter = new GroupMemberAdapter(this, data);
		mListView.setAdapter(mAdapter);
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply, whatever the request code, triggers a full reload from the server.
		if (resultCode==RESULT_OK) {
			getData();
		}
	}
	
	private void getData() {
		RequestParams params=new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		AppHttpClient.getHttpClient(this).post("group/qlistusers", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showDialog(GroupMemberActivity.this, null);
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
				Log.e("group_number", rawJsonResponse);
				// A reply code of "0000" counts as success. Any other code only produces a toast
				// and leaves the rows as they were.
				studentListInfo=JSON.parseObject(rawJsonResponse, StudentListInfo.class);
				if (studentListInfo!=null) {
					if (studentListInfo.getCode().equals("0000")) {
						// Clearing before adding replaces the rows instead of appending to them.
						// For example, 5 old rows and a reply with 3 students leave 3 rows.
						data.clear();
						data.addAll(studentListInfo.getList());
						mAdapter.notifyDataSetChanged();
					}else {
						// The message and the code are joined with no separator between them.
						CommonUtils.showToast(studentListInfo.getMsg()+studentListInfo.getCode());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// A failed request is only logged, and the list keeps its current rows.
				Log.e("statusCode", String.valueOf(statusCode));
			}
			
		});
	}
	
	private void tickOut(final int position) {
		RequestParams params=new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// The member is identified by the studId of the row at the given index, and "state" is
		// sent as "3".
		params.put("studId", data.get(position).getStudId());
		params.put("state", "3");
		AppHttpClient.getHttpClient(this).post("group/ustate", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showDialog(GroupMemberActivity.this, null);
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
				Log.e("tickOut", rawJsonResponse);
				BaseResponseInfo baseResponseInfo=JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
				if (baseResponseInfo!=null) {
					if (baseResponseInfo.getCode().equals("0000")) {
						// Removes the row at the index captured when the request was sent, and
						// only after a "0000" reply.
						data.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// A failed request leaves the row in the list, and the status code is only logged.
				Log.e("statusCode", String.valueOf(statusCode));
			}
			
		});
	}
}
