/*
 * Shows the praise total passed in the "bundle" extra and the praise entries fetched from
 * praise/list. initData binds the adapter to data, displays the total and calls getList once. A
 * successful reply appends its list to data; an unsuccessful one shows the server message.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.CommentListAdapter;
import com.zaldania.ui.model.PraiseInfo;
import com.zaldania.ui.model.PraiseListInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 好评值列表
 *
 */
public class CommentListActivity extends BaseActivity{
	
	private CommentListAdapter mAdapter;
	private TextView count;
	private NoScrollListView mListView;
	private List<PraiseInfo> data = new ArrayList<PraiseInfo>();
	/**
	 * Total from the launching screen; shown as "0" when empty and also sent to the server as
	 * total.
	 */
	private String nums;
	
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_comment_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		nums = getIntent().getStringExtra("bundle");
		count = (TextView) findViewById(R.id.comment_list_count);
		mListView = (NoScrollListView) findViewById(R.id.comment_list_listview);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAdapter = new CommentListAdapter(this, data);
		mListView.setAdapter(mAdapter);
		// A null or empty extra shows "0" rather than a blank label.
		count.setText(StringUtil.isEmpty(nums) ? "0" : nums);
		getList();
	}
	
	private void getList() {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// Sends nums as it came from the intent, not the "0" shown on screen.
		params.put("total", nums);
		AppHttpClient.getHttpClient(this).post("praise/list", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>(){
			@Override
			public void onStart() {
				super.onStart();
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
				Log.e("好评值", rawJsonResponse);
				PraiseListInfo praiseListInfo = JSON.parseObject(rawJsonResponse, PraiseListInfo.class);
				if (praiseListInfo != null) {
					// Here success is read from isSuccess; otherwise only the server message is
					// toasted and the list is left as it was.
					if (praiseListInfo.isSuccess()) {
						data.addAll(praiseListInfo.getList());
						mAdapter.notifyDataSetChanged();
					} else 
						CommonUtils.showToast(praiseListInfo.getMsg());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// Network failures are only logged; the list keeps whatever it held before.
				Log.e("statusCode", String.valueOf(statusCode));
			}
		});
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
