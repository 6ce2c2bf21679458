/*
 * Pages through lessons from the server, fifteen per request, filtered by a keyword and sorted by
 * code or by name. getData sends the shared state (keyword text, orderCode, page), appends each
 * non-empty page to data and advances page; an empty page marks the list as fully loaded. Each way
 * of changing the query (the search key, the two sort tabs, a successful return from
 * CreateLessonActivity) first resets page to 1 and clears data, then calls getData. Tapping a row
 * opens CreateLessonActivity for that lesson, and the action button opens it blank.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zaldania.ui.adapter.LessonManagerListAdapter;
import com.zaldania.ui.model.LessonInfo;
import com.zaldania.ui.model.LessonManager;
import com.zaldania.utils.CommonUtils;
import com.zaldania.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LessonManagerActivity extends BaseActivity {

    private XListView mListView;
    private LessonManagerListAdapter mAdapter;

    /**
     * Sort tabs; the selected one matches orderCode, code for 0 and name for 1.
     */
    private View code;
    private View name;
    private EditText keywords;
    private List<LessonInfo> data = new ArrayList<LessonInfo>();
    /**
     * Sort order sent to the server: 0 for the code tab, 1 for the name tab.
     */
    private String orderCode = "0";
    /**
     * Next page to request, 1-based; increased only after a non-empty page has been added.
     */
    private int page = 1;
    /**
     * Last parsed response, used only inside getData's success callback.
     */
    private LessonManager result;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_lesson_manager;
    }

    /**
     * Stops both list indicators and stamps the refresh time; called from onFailure and onFinish
     * so the indicators stop whichever way a request ends.
     */
    private void onLoadend() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        code = findViewById(R.id.lesson_manager_code);
        name = findViewById(R.id.lesson_manager_name);

        keywords = (EditText) findViewById(R.id.lesson_manager_keywords);
        mListView = (XListView) findViewById(R.id.lesson_manager_listview);
    }

    @Override
    protected void initListener() {
        code.setOnClickListener(this);
        name.setOnClickListener(this);
        keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search key runs a query; other editor actions return false so default
                // handling continues. Resetting first makes the new keyword start from page 1
                // instead of appending to the old results.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    getData();
                    return true;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the form for an existing lesson with bundle set to true and its currId.
                // The position is offset by one against data, so position 1 opens data.get(0);
                // request code 0 routes the result to onActivityResult.
                Intent intent = new Intent(LessonManagerActivity.this, CreateLessonActivity.class);
                intent.putExtra("bundle", true);
                intent.putExtra("id", data.get(i - 1).getCurrId());
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The code tab starts selected to match the initial orderCode of 0.
        code.setSelected(true);
        mAdapter = new LessonManagerListAdapter(this, data);
        mListView.setAdapter(mAdapter);

        // Only loading more is enabled; pull to refresh is off and its callback is empty, so
        // getData is reached through onLoadMore or one of the reset paths.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(xlistviewlistener);
        mListView.startLoadMore();
    }

    private XListView.IXListViewListener xlistviewlistener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Fetches the page number currently held in page; the success callback advances it.
            getData();
        }
    };

    @Override
    public void onClick(View view) {
        // Both tabs follow the same steps: mark the tab, set orderCode, reset to page 1, clear
        // data and refetch, e.g. tapping name sends orderCode 1 with currentPage 1.
        switch (view.getId()) {
            case R.id.lesson_manager_code:
                code.setSelected(true);
                name.setSelected(false);
                orderCode = "0";
                page = 1;
                data.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                break;
            case R.id.lesson_manager_name:
                code.setSelected(false);
                name.setSelected(true);
                orderCode = "1";
                page = 1;
                data.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                break;
        }
    }


    @Override
    public void onActionClicked() {
        // No extras are passed, so the form opens for a new lesson.
        Intent intent = new Intent(this, CreateLessonActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes, restarting from page 1 so the changed lesson appears in sorted
        // order. The parameter named data shadows the field, hence this.data.
        if (resultCode == Activity.RESULT_OK) {
            this.data.clear();
            mAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        }
    }

    /**
     * Requests one page using the current keyword, sort and page; the keyword is read from the
     * text field at call time, not when search was pressed.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("param", keywords.getText().toString());
        params.put("orderCode", orderCode);
        params.put("currentPage", page);
        params.put("pageSize", 15);
        AppHttpClient.getHttpClient(this).post("curr/listPage.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog(mContext, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
                onLoadend();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", statusCode + "");
                onLoadend();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);
                result = JSON.parseObject(rawJsonResponse, LessonManager.class);
                if (result != null) {
                    if (result.getCode().equals("0000")) {
                        // A non-empty page is appended and page advanced, e.g. once pages 1 and 2
                        // have arrived page is 3; an empty page instead tells the list everything
                        // is loaded.
                        if (!result.getList().isEmpty()) {
                            page++;
                            mAdapter.notifyDataSetChanged();
                            data.addAll(result.getList());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mListView.loadNoData("全部加载完毕");
                        }
                    } else {
                        // Server errors show the message with the code, leaving data and page as
                        // they were.
                        CommonUtils.showToast(result.getMsg() + " ErrorCode:" + result.getCode());
                    }
                }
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
