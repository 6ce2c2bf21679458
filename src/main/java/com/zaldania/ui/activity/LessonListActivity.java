/*
 * Shows a teacher's taught lessons of one kind, main or other, and lets the teacher add a course
 * to that kind. The kind comes from the launching intent, is settled in initData and is sent with
 * both server calls. getList fetches lessons into data, which the adapter displays. When a
 * COURSE_LIST broadcast arrives while this screen is in front, its JSON becomes a picker dialog;
 * the picked course goes to addCourse, which reloads the list through getList on success.
 */
package com.zaldania.ui.activity;

import android.app.Dialog;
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
import com.zaldania.ui.adapter.CommonListAdapter;
import com.zaldania.ui.adapter.TeacherLessonsListAdapter;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.CommonInfo;
import com.zaldania.ui.model.CommonListInfo;
import com.zaldania.ui.model.LessonInfo;
import com.zaldania.ui.model.LessonManager;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LessonListActivity extends BaseActivity {

    private ListView mListView;
    private TeacherLessonsListAdapter mAdapter;
    /**
     * Lesson kind sent as the type parameter; starts as MAIN, but initView overwrites it from the
     * intent before any request is made.
     */
    private int type = MAIN;
    public static final int MAIN = 1;
    public static final int OTHER = 2;

    /**
     * Backing list shared with mAdapter; getList replaces its contents in place so the adapter
     * keeps the same reference.
     */
    private List<LessonInfo> data = new ArrayList<LessonInfo>();

    @Override
    protected void onResume() {
        super.onResume();
        // Registered while in front and unregistered in onPause, so each COURSE_LIST broadcast
        // opens one picker.
        registerReceiver(receiver, new IntentFilter("com.zaldania.action.COURSE_LIST"));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, since unregistering a receiver that is not
        // registered throws; keep the two calls in these matching callbacks.
        unregisterReceiver(receiver);
        MobclickAgent.onPause(this);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_lesson_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra yields 0, which initData then treats as OTHER.
        type = getIntent().getIntExtra("bundle", 0);
        mListView = (ListView) findViewById(R.id.lessonlist_listview);
    }

    @Override
    protected void initListener() {
        // The listener is set once here, while the same receiver instance is registered again on
        // every resume.
        receiver.setOnReceiverListener(new OnReceiverListener() {
            @Override
            public void sendReceiver(Context context, Intent intent) {
                if (intent.getAction().equals("com.zaldania.action.COURSE_LIST")) {
                    // The broadcast carries the course list as JSON in the json extra; it is kept
                    // in courseList so the item click below can look up the picked entry.
                    courseList = JSON.parseObject(intent.getStringExtra("json"), CommonInfo.class);
                    dialog = DialogFactory.showListDialog(mContext, "添加课程", new CommonListAdapter(mContext, CommonListAdapter.COURSE_LIST,
                            courseList.getList()), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i indexes the same list that was given to the picker's
                            // adapter, so the tapped row and the course sent match.
                            addCourse(courseList.getList().get(i));
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Latest course list parsed from a broadcast, read by the picker's click handler.
     */
    private CommonInfo courseList;
    /**
     * Picker dialog, kept so the click handler can dismiss it after a choice.
     */
    private Dialog dialog;
    private CommonBroadcastReceiver receiver = new CommonBroadcastReceiver();

    /**
     * Adds the chosen course under the current type. On code 0000 it refetches the whole list
     * rather than inserting locally, so the screen shows what the server holds; other codes show
     * the message with the code appended, and a failed request is only logged.
     */
    private void addCourse(CommonListInfo course) {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("type", type);
        params.put("currId", course.getCurrId());
        AppHttpClient.getHttpClient(this).post("curr/teacCurrAdd.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress dialog for the request, hidden again in onFinish, which follows both
                // success and failure.
                showDialog(mContext, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", statusCode + "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("lesson_list", rawJsonResponse);
                BaseResponseInfo baseResponseInfo = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
                if (baseResponseInfo != null) {
                    if (baseResponseInfo.getCode().equals("0000")) {
                        getList();
                    } else {
                        CommonUtils.showToast(baseResponseInfo.getMsg() + baseResponseInfo.getCode());
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Settles type: any value other than MAIN, e.g. 0 from a missing extra, becomes OTHER, so
        // requests only ever send 1 or 2.
        if (type == MAIN) {
            mTitleBar.setTitle("主要讲授课程");
        } else {
            mTitleBar.setTitle("其他讲授课程");
            type = OTHER;
        }
        // The adapter is set before the first getList so the success callback has something to
        // notify.
        mAdapter = new TeacherLessonsListAdapter(this, data);
        mListView.setAdapter(mAdapter);
        getList();

    }

    /**
     * Loads the lessons of the current type. On success the list is replaced rather than appended,
     * so calling it again after an add does not duplicate rows; a response that parses to null is
     * ignored and failures are only logged.
     */
    private void getList() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("type", type);
        AppHttpClient.getHttpClient(this).post("curr/teacCurr.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", statusCode + "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("lesson_list", rawJsonResponse);
                LessonManager lessonInfo = JSON.parseObject(rawJsonResponse, LessonManager.class);
                if (lessonInfo != null) {
                    if (lessonInfo.isSuccess()) {
                        data.clear();
                        data.addAll(lessonInfo.getList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showToast(lessonInfo.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onActionClicked() {
        super.onActionClicked();
        // The picker itself opens only when a COURSE_LIST broadcast reaches the receiver set up in
        // initListener.
        CommonRequest.getCourseList2(this);
    }
}
