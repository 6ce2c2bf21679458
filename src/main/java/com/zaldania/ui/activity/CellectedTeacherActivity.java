/*
 * Lists the teachers the user has collected. onCreate runs initView, initListener and initData in
 * that order, which finds the list, attaches listeners and creates the adapter. Each onResume
 * registers the shared receiver for the 申请加入 action and calls getData, and onPause unregisters it.
 * A matching broadcast also calls getData. getData empties the list, posts collect/list.do with
 * type 1, filters the teachers it gets back and refills the same list. Tapping a row opens
 * TeacherDetailActivity with that teacher.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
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
import com.zaldania.ui.adapter.IndexStudentListAdapterRev2;
import com.zaldania.ui.model.TeacherInfo;
import com.zaldania.ui.model.TeacherListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 收藏的老师列表
 */
public class CellectedTeacherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cellected_teacher);
        // initView must run first because initListener attaches listeners to the ListView it
        // finds. initData then creates the adapter that getData, called later from onResume,
        // notifies.
        initView();
        initListener();
        initData();
    }

    private ListView mListView;
    private IndexStudentListAdapterRev2 mAdapter;
    /**
     * getData mutates this same list in place and then calls notifyDataSetChanged. Click handling
     * indexes into it by row position.
     */
    private List<TeacherInfo> data = new ArrayList<TeacherInfo>();
    private TeacherListInfo teacherListInfo;
    /**
     * Created once with the activity and reused; it is registered in onResume and unregistered in
     * onPause, so it reacts only while the screen is in the foreground.
     */
    private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();

    private void initView() {
        mListView = (ListView) findViewById(R.id.sellected_teacher_listview);
    }

    private void initData() {
        mAdapter = new IndexStudentListAdapterRev2(this, data);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with the 申请加入 action refresh this list; none of the receiver's other
        // action constants are listened for here.
        IntentFilter intentFilter = new IntentFilter(
                CommonBroadcastReceiver.申请加入);
        registerReceiver(mReceiver, intentFilter);
        // The list reloads on every resume, including when returning from TeacherDetailActivity.
        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // This must stay paired with the register in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                Intent intent = new Intent(CellectedTeacherActivity.this,
                        TeacherDetailActivity.class);
                // TeacherDetailActivity reads the tapped teacher from the "bundle" extra.
                intent.putExtra("bundle", data.get(position));
                startActivity(intent);
            }
        });
        mReceiver.setOnReceiverListener(new OnReceiverListener() {
            @Override
            public void sendReceiver(Context context, Intent intent) {
                // A matching broadcast reloads the list exactly as a resume does.
                getData();
            }
        });
    }

    private void getData() {
        // The list is emptied and the adapter notified before the request, so no stale rows show
        // while loading; if the request fails, the list stays empty.
        data.clear();
        mAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("type", "1");
        AppHttpClient.getHttpClient(this).post("collect/list.do",
                ProjectApp.getApp().getHeader(), params,
                new JsonHandler<String>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        Log.e("teacher_list", rawJsonResponse);
                        teacherListInfo = JSON.parseObject(rawJsonResponse, TeacherListInfo.class);
                        if (teacherListInfo != null && teacherListInfo.isSuccess()) {
                            // Server entries pass through IndexStudentActivity.filterTeacherList
                            // before they are shown. Click positions therefore refer to the
                            // filtered list, not to the raw server list.
                            data.addAll(IndexStudentActivity
                                    .filterTeacherList(teacherListInfo
                                            .getList()));
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes,
                                throwable);
                        Log.e("statusCode", String.valueOf(statusCode));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // BaseActivity's progress dialog is shown when the request starts and
                        // hidden again in onFinish.
                        BaseActivity.showDialog(CellectedTeacherActivity.this, null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        BaseActivity.hiddenDialog();
                    }
                });
    }
}
