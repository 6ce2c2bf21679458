/*
 * Shows a ranked list fetched once from the server when the screen is created. initData binds an
 * IndexStudentListAdapter over the data list and calls getList. getList's success callback appends
 * the returned entries to that same list and notifies the adapter. A progress dialog covers the
 * request from onStart to onFinish.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.IndexStudentListAdapter;
import com.zaldania.ui.model.RankInfo;
import com.zaldania.ui.model.RankListInfo;
import com.zaldania.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RankListActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Backing list shared with mAdapter; only getList's success callback adds to it.
     */
    private List<RankInfo> data = new ArrayList<RankInfo>();
    private IndexStudentListAdapter mAdapter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.rank_list_listview);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter wraps data itself, so appending and notifying is enough to refresh the list.
        mAdapter = new IndexStudentListAdapter(this, data, false);
        mListView.setAdapter(mAdapter);

        getList();
    }

    /**
     * Posts only loginId. The server decides the ordering, and entries are shown in the order
     * received.
     */
    private void getList() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());

        AppHttpClient.getHttpClient(RankListActivity.this).post("teacher/orderBy.do", ProjectApp
                        .getApp().getHeader(), params,
                new JsonHandler<String>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseResult<String> response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse,
                                response);
                        Log.e("老师排行", rawJsonResponse);
                        RankListInfo rankListInfo = JSON.parseObject(
                                rawJsonResponse, RankListInfo.class);

                        if (rankListInfo != null) {
                            // Success here is the reply's isSuccess flag rather than a code
                            // comparison. On failure the server message alone is toasted, and a
                            // null parse shows nothing.
                            if (rankListInfo.isSuccess()) {
                                // Entries are appended, so a second call would list them twice.
                                data.addAll(rankListInfo.getList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.showToast(rankListInfo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes,
                                throwable);
                        // Transport failures are only logged, and the list stays as it was.
                        Log.e("statusCode", statusCode + "");
                    }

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
