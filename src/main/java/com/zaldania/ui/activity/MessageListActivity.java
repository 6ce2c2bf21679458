package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.GroupInfo;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class MessageListActivity extends BaseActivity {

    private EaseConversationListFragment fragment;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 重建时沿用恢复的会话列表，不再叠加一个
        fragment = (EaseConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.message_list_container);
        if (fragment == null) {
            fragment = new EaseConversationListFragment();
            fragment.loadConversationList();
            getSupportFragmentManager().beginTransaction().add(R.id.message_list_container, fragment)
                    .commit();
        }
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());

        AppHttpClient.getHttpClient(this).post("sysNotice/listMess", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog(MessageListActivity.this, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("私信信息", rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", String.valueOf(statusCode));
            }
        });
    }

    @Override
    protected void initListener() {

        fragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                String userName = conversation.getUserName();
                if (conversation.getIsGroup()) {

                    Intent i = new Intent(MessageListActivity.this, ChatBarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userName);
                    bundle.putInt("chatType", 2);
                    i.putExtras(bundle);
                    i.putExtra("groupInfo", new GroupInfo());
                    i.putExtra("isStudent", true);
                    startActivity(i);

                } else {
                    Intent i = new Intent(MessageListActivity.this, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userName);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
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
