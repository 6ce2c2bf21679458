/*
 * Feedback form. onActionClicked rejects empty text with a toast. Otherwise it posts the text to
 * sysNotice/feedback.do with the login id, a fixed sendId of -2 and an empty title. The raw reply
 * is parsed into FeedBackInfo. Code 0000 opens FeedBackSuccessActivity and closes this screen. Any
 * other code is shown as a toast containing the message and the code. Network failures are only
 * logged.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.FeedBackInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 意见和建议
 *
 */
public class AdviceActivity extends BaseActivity {

    private EditText feedback;
    /**
     * Holds the most recently parsed reply and is overwritten on each successful response.
     */
    private FeedBackInfo feedBackInfo;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        feedback = (EditText) findViewById(R.id.uc_feedback);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onLeftClicked() {
        onBackPressed();
    }

    @Override
    public void onActionClicked() {
        // The check runs before any request is built, so empty text never reaches the server.
        if (StringUtil.isEmpty(feedback.getText().toString())) {
            CommonUtils.showToast("请描述遇到的问题");
        } else {

            RequestParams params = new RequestParams();
            params.put("loginId", ProjectApp.getApp().getLoginId());
            Log.e("loginId", ProjectApp.getApp().getLoginId());
            // sendId and title are the same on every submission; only content depends on user
            // input.
            params.put("sendId", "-2");
            params.put("title", "");
            params.put("content", feedback.getText().toString());
            AppHttpClient.getHttpClient(this).post("sysNotice/feedback.do",
                    ProjectApp.getApp().getHeader(), params,
                    new JsonHandler<String>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse,
                                              BaseResult<String> response) {
                            super.onSuccess(statusCode, headers, rawJsonResponse,
                                    response);
                            Log.e("rawJsonResponse", rawJsonResponse);
                            feedBackInfo = JSON.parseObject(rawJsonResponse,
                                    FeedBackInfo.class);
                            if (feedBackInfo != null) {
                                // Example: a reply with code 0000 leads to the success screen,
                                // while code 1001 with msg "X" produces the toast "X
                                // ErrorCode:1001".
                                if (feedBackInfo.getCode().equals("0000")) {
                                    startActivity(new Intent(AdviceActivity.this,
                                            FeedBackSuccessActivity.class));
                                    // finish() after starting the success screen removes the form
                                    // from the back stack, so Back on the success screen does not
                                    // return here.
                                    finish();
                                } else {
                                    CommonUtils.showToast(feedBackInfo.getMsg()
                                            + " ErrorCode:" + feedBackInfo.getCode());
                                }

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBytes, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseBytes,
                                    throwable);
                            // Nothing is shown to the user on failure, and the typed text stays in
                            // the field for another attempt.
                            Log.e("statusCode", String.valueOf(statusCode));
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is added to ProjectApp on every resume and removed only in onDestroy.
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
