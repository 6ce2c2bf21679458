/*
 * Shows three profile switches as selected views (showing info, private chat and group chat) and
 * keeps them in step with local preferences and the server. initData first shows the locally saved
 * values, then getCurrentState fetches the server's settings and setData overwrites the views with
 * them. A click flips one view and saves it locally, then updataSetting posts all three states.
 * The update's response is parsed the same way and applied through setData. User type 1 uses the
 * student endpoints, and any other type uses the teacher ones.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.CurrentSetting;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class SettingActivity extends BaseActivity
{

    /**
     * Preference keys, one per switch, read in initData and written in setStatus.
     */
    private static final String SHOW_INFO = "showinfo";
    private static final String CHAT_ONE = "chatOne";
    private static final String CHAT_ALL = "chatAll";
    private View showInfo;
    private View chatOne;
    private View chatAll;
    /**
     * Last parsed server response, from either the fetch or the update, replaced on every
     * successful parse.
     */
    private CurrentSetting currentSetting;

    @Override
    protected int provideLayoutResId()
    {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        showInfo = findViewById(R.id.show_info);
        chatOne = findViewById(R.id.chat_one);
        chatAll = findViewById(R.id.chat_all);
    }

    @Override
    protected void initListener()
    {
        showInfo.setOnClickListener(this);
        chatOne.setOnClickListener(this);
        chatAll.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Local values show at once, before the server request just below can answer.
        showInfo.setSelected(PreferenceManager.getBoolean(SHOW_INFO));
        chatOne.setSelected(PreferenceManager.getBoolean(CHAT_ONE));
        chatAll.setSelected(PreferenceManager.getBoolean(CHAT_ALL));

        getCurrentState();
    }

    /**
     * Applies the server's flags to the views: "0" unselects, and any other non-empty value, such
     * as "1", selects. A field StringUtil.isEmpty reports as empty keeps the view's current state.
     * The result is not written back to PreferenceManager.
     */
    private void setData()
    {
        if (currentSetting != null)
        {
            if (!StringUtil.isEmpty(currentSetting.getIsVisible()))
                showInfo.setSelected(!currentSetting.getIsVisible().equals("0"));
            if (!StringUtil.isEmpty(currentSetting.getIsPrivateChat()))
                chatOne.setSelected(!currentSetting.getIsPrivateChat().equals("0"));
            if (!StringUtil.isEmpty(currentSetting.getIsGroupChat()))
                chatAll.setSelected(!currentSetting.getIsGroupChat().equals("0"));
        }
    }

    /**
     * 获取当前设置
     */
    private void getCurrentState()
    {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        String url;
        // Type 1 picks the student endpoint; every other value, including 0, picks the teacher
        // one.
        if (ProjectApp.getInstance().getUserType() == 1)
        {
            url = "student/set.do";
        }
        else
        {
            url = "teacher/set.do";
        }
        AppHttpClient httpClient = AppHttpClient.getHttpClient(SettingActivity.this);
        httpClient.post(url, ProjectApp.getApp().getHeader(), params, new JsonHandler<String>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse",rawJsonResponse);
                currentSetting = JSON.parseObject(rawJsonResponse, CurrentSetting.class);
                if (currentSetting != null)
                {
                    // Only "0000" applies the settings. Other codes show the message and code, and
                    // the views keep their current state.
                    if (currentSetting.getCode().equals("0000"))
                    {
                        setData();
                    }
                    else
                    {
                        CommonUtils.showToast(currentSetting.getMsg() + " ErrorCode:" + currentSetting.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode",String.valueOf(statusCode));
            }
        });
    }

    @Override
    public void onLeftClicked()
    {
        onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // For a view id outside these cases nothing is toggled, yet updataSetting below still
        // posts the current states.
        switch (view.getId())
        {
            case R.id.show_info:
                setStatus(view, SHOW_INFO);
                break;
            case R.id.chat_one:
                setStatus(view, CHAT_ONE);
                break;
            case R.id.chat_all:
                setStatus(view, CHAT_ALL);
                break;
        }
        // Runs after every single toggle and always sends all three flags, so the server receives
        // the full state each time.
        updataSetting();
    }

    /**
     * 保存更改
     */
    private void updataSetting()
    {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        //是否可见 1可见 0不可见
        params.put("isVisible", showInfo.isSelected() ? "1" : "0");
        //是否允许私聊 1允许 0不允许私聊
        params.put("isPrivateChat", chatOne.isSelected() ? "1" : "0");
        //是否允许群聊 1允许 0不允许群聊
        params.put("isGroupChat", chatAll.isSelected() ? "1" : "0");

        String url;
        if (ProjectApp.getInstance().getUserType() == 1)
        {
            url = "student/updateSet.do";
        }
        else
        {
            url = "teacher/updateSet.do";
        }
        AppHttpClient httpClient = AppHttpClient.getHttpClient(SettingActivity.this);
        httpClient.post(url, ProjectApp.getApp().getHeader(), params, new JsonHandler<String>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse",rawJsonResponse);
                // The update response is parsed as CurrentSetting, so whatever settings it carries
                // are pushed back into the views by setData.
                currentSetting = JSON.parseObject(rawJsonResponse, CurrentSetting.class);
                if (currentSetting != null)
                {
                    if (currentSetting.getCode().equals("0000"))
                    {
                        setData();
                    }
                    else
                    {
                        CommonUtils.showToast(currentSetting.getMsg() + " ErrorCode:" + currentSetting.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                // On failure, the toggled view and its saved preference stay changed even though
                // the server was not updated.
                Log.e("statusCode",String.valueOf(statusCode));
            }
        });
    }


    /**
     * Saves the negated state before flipping the view, so the stored value equals the new
     * selection. Example: a selected view saves false and then becomes unselected. Flipping first
     * would require saving isSelected() instead.
     */
    private void setStatus(View view, String key)
    {
        PreferenceManager.save(key, !view.isSelected());

        view.setSelected(!view.isSelected());
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
