/*
 * Shows one teacher's profile and lets a student chat privately, collect, praise, or join and
 * enter the teacher's group. The teacher passed in through the intent supplies the id for every
 * request, and its flags decide the join button's label and action. A profile request then fills
 * the screen from the server's copy. Each action posts to its own endpoint with the shared header
 * and reports the parsed result as a toast. All requests except the group lookup show a progress
 * dialog. Entering the group first fetches and caches member names and avatars, then opens the
 * group chat.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.GroupInfo;
import com.zaldania.ui.model.StudentInfo;
import com.zaldania.ui.model.TeacherInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class TeacherDetailActivity extends BaseActivity {
    private CircleImageView headImage;
    private TextView headName;
    private TextView name;
    private TextView type;
    private TextView area;
    private TextView industy;
    private TextView telNum;
    private TextView email;
    private TextView wechatNum;
    private TextView profile;
    /**
     * Server copy of the profile. getData's success callback sets it whenever the response parses,
     * even if the response reports failure or a hidden profile. The chat button reads its
     * private-chat flag.
     */
    private TeacherInfo teacherInfo;
    /**
     * Last group returned by toChatBar; it is passed whole to the group chat screen.
     */
    private GroupInfo groupInfo;

    private TextView joinState;
    /**
     * Teacher from the launching intent. It supplies the id for all requests and the name used for
     * private chat. Its applyStart and isGroup flags choose what the join button does.
     */
    private TeacherInfo teacher_pre;


    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_teacher_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initData and every action read from this object, so the intent must carry a TeacherInfo
        // under the key "bundle".
        teacher_pre = (TeacherInfo) getIntent().getSerializableExtra("bundle");

        headImage = (CircleImageView) findViewById(R.id.usercenter_img);
        headName = (TextView) findViewById(R.id.teacher_detail_headName);
        name = (TextView) findViewById(R.id.teacher_detail_name);
        type = (TextView) findViewById(R.id.teacher_detail_type);
        area = (TextView) findViewById(R.id.teacher_detail_area);
        industy = (TextView) findViewById(R.id.teacher_detail_industy);
        telNum = (TextView) findViewById(R.id.teacher_detail_phoneNum);
        email = (TextView) findViewById(R.id.teacher_detail_emial);
        wechatNum = (TextView) findViewById(R.id.teacher_detail_wechatNum);
        profile = (TextView) findViewById(R.id.teacher_detail_profile);
        // Label of the join/enter button; initData relabels it when applyStart is "1".
        joinState = (TextView) findViewById(R.id.teacher_detail_joinState);

    }


    @Override
    protected void initListener() {
        // Each of these views routes to onClick below, which dispatches on the view id.
        findViewById(R.id.teacher_detail_chat).setOnClickListener(this);
        findViewById(R.id.teacher_detail_cellect).setOnClickListener(this);
        findViewById(R.id.teacher_detail_in).setOnClickListener(this);
        findViewById(R.id.teacher_detail_zan_rl).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // applyStart "1" marks a student who may go straight into the group chat; the same test in
        // onClick picks toChatBar over join. equals is called on it, so it must not be null.
        // Otherwise the label stays as the layout sets it.
        if (teacher_pre.getApplyStart().equals("1")) {
            joinState.setText("进入群聊");
        }
        // Runs after initView, which must already have read teacher_pre and found the views.
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // The profile is requested for the current login and the teacher id from the intent.
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("teacherId", teacher_pre.getTeacherId());

        AppHttpClient.getHttpClient(this).post("teacher/perfectQ.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("teacher_detail", rawJsonResponse);
                // The whole raw body is parsed as TeacherInfo, so the success flag, message and
                // profile fields share one JSON object; the typed response argument is not used.
                teacherInfo = JSON.parseObject(rawJsonResponse, TeacherInfo.class);
                if (teacherInfo != null) {
                    if (teacherInfo.isSuccess()) {
                        // A hidden profile leaves the views as laid out, but teacherInfo stays
                        // set, so the private-chat check still follows its flag.
                        if (teacherInfo.isVisible()) {
                            setData();
                        } else {
                            CommonUtils.showToast("该讲师已设置资料不可见");
                        }
                    } else {
                        CommonUtils.showToast(teacherInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                // Failures are only logged: the screen keeps its layout defaults and teacherInfo
                // stays null.
                Log.e("statusCode", String.valueOf(statusCode));
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish below.
                showDialog(mContext, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }
        });
    }

    private void setData() {
        // Runs only after a successful, visible response, so teacherInfo is non-null here. The
        // same name fills both the header and the name row.
        headImage.setImageUrl(teacherInfo.getImgPath(), ProjectApp.imageLoader);
        headName.setText(teacherInfo.getName());
        name.setText(teacherInfo.getName());
        type.setText(teacherInfo.getType());
        area.setText(teacherInfo.getArea());
        industy.setText(teacherInfo.getIndusty());
        telNum.setText(teacherInfo.getTelNum());
        email.setText(teacherInfo.getEmail());
        wechatNum.setText(teacherInfo.getWechatNum());
        profile.setText(teacherInfo.getProfile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_detail_chat:
                // teacherInfo is only assigned by the getData response; until it has come back
                // the tap does nothing.
                if (teacherInfo == null) {
                    break;
                }
                if (teacherInfo.isPrivateChat()) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // Private chat is opened with the intent's teacher id and name, not the server
                    // copy.
                    bundle.putString("userId", teacher_pre.getTeacherId());
                    bundle.putString("username", teacher_pre.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast("该讲师不允许私聊");
                }
                break;
            case R.id.teacher_detail_cellect:
                cellect();
                break;
            case R.id.teacher_detail_in:
                // Students with applyStart "1" go to the group chat; others go through join, which
                // first checks that the teacher has a group.
                if (teacher_pre.getApplyStart().equals("1")) {
                    toChatBar(false);
                } else {
                    join();
                }
                break;
            case R.id.teacher_detail_zan_rl:
                prise();
                break;
        }
    }

    /**
     * With justCache true, only member data is cached; this is the case after a successful join.
     * With false, the group chat is also opened.
     */
    private void toChatBar(final boolean justCache) {
        RequestParams params = new RequestParams();
        // The teacher's id is sent as loginId, so the group is looked up by its teacher, not by
        // the current user.
        params.put("loginId", teacher_pre.getTeacherId());

        AppHttpClient.getHttpClient(this).post("group/teacisgroup", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);
                groupInfo = JSON.parseObject(rawJsonResponse, GroupInfo.class);
                // Only code "0000" with isGroup "1" counts. Anything else, including a failed
                // parse, is ignored with no toast, and this request shows no dialog.
                if (groupInfo != null && groupInfo.getCode().equals("0000") && groupInfo.getIsGroup().equals("1")) {

                    // Each member is cached by id: student id → name, and "headUrl_" + student id
                    // → image path. Appending "" turns a null path into the text "null".
                    for (StudentInfo info : groupInfo.getList()) {
                        PreferenceManager.save(info.getStudId(), info.getName());
                        // The group id → group name pair is rewritten on every pass with the same
                        // value. It is not saved at all when the member list is empty.
                        PreferenceManager.save(groupInfo.getGroupId(), groupInfo.getName());
                        PreferenceManager.save("headUrl_" + info.getStudId(), info.getImgPath() + "");
                    }
                    if (!justCache) {
                        Intent intent = new Intent(TeacherDetailActivity.this, ChatBarActivity.class);
                        Bundle bundle = new Bundle();
                        // The chat is addressed by the group code, not the group id. chatType 2,
                        // isStudent true and the whole GroupInfo are passed along with it.
                        bundle.putString("userId", groupInfo.getGroupCode());
                        bundle.putInt("chatType", 2);
                        intent.putExtras(bundle);
                        intent.putExtra("groupInfo", groupInfo);
                        intent.putExtra("isStudent", true);
                        startActivity(intent);

                        Log.e("=====", "获取群信息成功， groupId为：" + groupInfo.getGroupId());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", String.valueOf(statusCode));
            }
        });
    }

    /**
     * Posts a praise for the teacher. A success response shows a fixed toast; any other parsed
     * result shows the server's message. Each tap sends a new request.
     */
    private void prise() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("teacherId", teacher_pre.getTeacherId());

        AppHttpClient.getHttpClient(this).post("praise/edit.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("teacher_detail", rawJsonResponse);
                BaseResponseInfo info = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
                if (info != null) {
                    if (info.isSuccess()) {
                        CommonUtils.showToast("成功点赞");
                    } else {
                        CommonUtils.showToast(info.getMsg());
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
                showDialog(mContext, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }
        });
    }

    private void join() {
        // An isGroup other than "1" stops here with a toast and sends no request. equals is called
        // on isGroup, so it must not be null.
        if (!teacher_pre.getIsGroup().equals("1")) {
            CommonUtils.showToast("该老师尚未建群");
        } else {
            RequestParams params = new RequestParams();
            params.put("loginId", ProjectApp.getApp().getLoginId());
            // This endpoint names the teacher parameter teacId, unlike the teacherId used by the
            // other requests.
            params.put("teacId", teacher_pre.getTeacherId());

            AppHttpClient.getHttpClient(this).post("group/capply", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response);
                    Log.e("teacher_detail", rawJsonResponse);
                    BaseResponseInfo info = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
                    if (info != null) {
                        if (info.isSuccess()) {
                            // On success the server message is shown, and toChatBar(true) caches
                            // the group's members without opening the chat. teacher_pre.applyStart
                            // is left unchanged, so the button keeps calling join on later taps.
                            CommonUtils.showToast(info.getMsg());
                            toChatBar(true);
                        } else {
                            CommonUtils.showToast(info.getMsg());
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
                    showDialog(mContext, null);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hiddenDialog();
                }
            });
        }
    }


    /**
     * Posts a collect request for the teacher, with the same result handling and dialog as prise.
     */
    private void cellect() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("teacherId", teacher_pre.getTeacherId());

        AppHttpClient.getHttpClient(this).post("collect/collect.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("teacher_detail", rawJsonResponse);
                BaseResponseInfo info = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
                if (info != null) {
                    if (info.isSuccess()) {
                        CommonUtils.showToast("收藏成功");
                    } else {
                        CommonUtils.showToast(info.getMsg());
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
                showDialog(mContext, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Pairs with onPause below to mark this screen's visible span for the analytics agent.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
