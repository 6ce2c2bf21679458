/*
 * Lists recent lessons within a time window the user picks from a drop-down filter, always
 * requesting orderBy "1". The window is held in range, 7 by default. Only a popup choice changes
 * it, and getData reads it when it builds the request. The list is fetched on every resume and
 * again after each filter choice. Tapping a lesson that has a usable class id opens the class
 * screen for it.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.LessonListAdapter;
import com.zaldania.ui.model.ClazzInfo;
import com.zaldania.ui.model.LessonInfo;
import com.zaldania.ui.model.LessonManager;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.PopupView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LastestLessonsActivity extends Activity {
    private View filter_ll;
    private ImageView filter_iv;
    private TextView filter_tv;
    private PopupView popupView;
    private LessonListAdapter mAdapter;
    private ListView mListView;
    /**
     * Sent as timeLength; popup positions 0, 1 and 2 set it to 7, 30 and 365.
     */
    private int range = 7;
    private int page = 1;
    /**
     * Backing list for mAdapter; getData clears and refills it in place and then notifies the
     * adapter.
     */
    private List<LessonInfo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lastest_lessons);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        filter_ll = findViewById(R.id.lastest_lessons_filter_ll);
        mListView = (ListView) findViewById(R.id.lastest_lessons_listview);
        filter_iv = (ImageView) findViewById(R.id.lastest_lessons_filter_iv);
        filter_tv = (TextView) findViewById(R.id.lastest_lessons_filter_tv);
    }

    private void initListener() {
        filter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        // Same rule as the teacher home list: an empty class id or "-1" is ignored, and any other
        // id opens CreateClassActivity with a ClazzInfo holding only that id and the "bundle"
        // flag.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String classId = data.get(position).getClassId();
                if (!StringUtil.isEmpty(classId) && !classId.equals("-1")) {
                    Intent intent = new Intent(LastestLessonsActivity.this, CreateClassActivity.class);
                    ClazzInfo clazzInfo = new ClazzInfo();
                    clazzInfo.setClassId(classId);
                    intent.putExtra("bundle", true);
                    intent.putExtra("clazzInfo", clazzInfo);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A new PopupView anchored to the tapped view is built on each open. A choice copies its label
     * into filter_tv, maps its position to range, closes the popup and refetches. For example,
     * position 1 sets range to 30, and the next request carries timeLength "30". A position above
     * 2 would keep the previous range.
     */
    private void showPopup(View v) {
        final List<String> options = new ArrayList<>();
        options.add("近一周");
        options.add("近一月");
        options.add("近一年");

        popupView = new PopupView(this, options, v);
        popupView.showAsDropDown();
        popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filter_tv.setText(options.get(position));
                if (position == 0) {
                    range = 7;
                } else if (position == 1) {
                    range = 30;
                } else if (position == 2) {
                    range = 365;
                }
                popupView.dismiss();
                getData();
            }
        });
    }

    /**
     * No fetch happens here, because onResume runs right after onCreate and loads the list.
     */
    private void initData() {
        mAdapter = new LessonListAdapter(this, data);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Success with code "0000" replaces the list contents. An empty result still clears the old
     * rows and also shows a toast. Any other code shows the server message with its code. A
     * failure only logs the status code. A progress dialog covers the request from onStart to
     * onFinish.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("timeLength", String.valueOf(range));
        params.put("orderBy", "1");
        AppHttpClient.getHttpClient(this).post("curr/newCurr.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);

                LessonManager result = JSON.parseObject(rawJsonResponse, LessonManager.class);
                if (result != null) {
                    if (result.getCode().equals("0000")) {
                        data.clear();
                        data.addAll(result.getList());
                        if (data.isEmpty()) {
                            CommonUtils.showToast("暂无最新课程");
                        }
                        mAdapter.notifyDataSetChanged();

                    } else {
                        CommonUtils.showToast(result.getMsg() + " ErrorCode:" + result.getCode());
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", String.valueOf(statusCode));
            }

            @Override
            public void onStart() {
                super.onStart();
                BaseActivity.showDialog(LastestLessonsActivity.this, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                BaseActivity.hiddenDialog();
            }
        });
    }
}
