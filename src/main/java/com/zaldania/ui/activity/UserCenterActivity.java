/*
 * Personal-center screen whose content depends on the user type held by ProjectApp: type 1 is
 * handled as a student and any other value as a teacher. onCreate sets the layout, then initView,
 * initListener and initData; initData only switches which option group is visible. Every onResume
 * posts the loginId to the role's personal.do path. A response with code 0000 is stored in
 * basePersonlInfo and setData copies its counts, name and avatar into the views. Clicks on the
 * rows go through one onClick switch that opens the matching screen, or logs off.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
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
import com.zaldania.ui.model.BasePersonlInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * Implements OnClickListener so every clickable row and the logoff label share one onClick switch.
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {
    private CircleImageView head;//头像
    private View teacher_options;//老师
    private View student_options;//学生
    private TextView comment;//收到的点赞
    private TextView unread;//未读消息数
    private TextView notice_t;//老师通知
    private TextView notice_s;//学生通知
    private TextView rank;//排名
    private TextView space;//空间剩余
    private TextView name;//姓名
    private TextView intergration_t;//老师积分
    private TextView intergration_s;//学生积分
    private View lessons_ll;//课：老师显示
    private TextView logoff;//注销
    /**
     * Profile from the last parsed response, shared by setData and onClick. It stays null until a
     * response parses, and it is replaced on every parsed response even when the code is not 0000.
     */
    private BasePersonlInfo basePersonlInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // initView must come before initListener, because initListener calls
        // logoff.setOnClickListener and logoff stays null until initView finds it; initData also
        // needs the option views.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        // Listeners for rows of both roles are set no matter which role is shown; a row inside a
        // GONE group can't be tapped.
        findViewById(R.id.uc_baseinfo).setOnClickListener(this);
        findViewById(R.id.uc_advice).setOnClickListener(this);
        findViewById(R.id.uc_setting).setOnClickListener(this);
        findViewById(R.id.uc_about).setOnClickListener(this);

        findViewById(R.id.uc_notice_ll).setOnClickListener(this);

        findViewById(R.id.uc_teacher_notice_ll).setOnClickListener(this);
        findViewById(R.id.uc_teacher_comment_ll).setOnClickListener(this);
        findViewById(R.id.uc_teacher_rank_ll).setOnClickListener(this);
        findViewById(R.id.uc_lessons_main).setOnClickListener(this);
        findViewById(R.id.uc_lesson_other).setOnClickListener(this);
        findViewById(R.id.uc_student_intergation_ll).setOnClickListener(this);
        findViewById(R.id.uc_teacher_intergation_ll).setOnClickListener(this);
        findViewById(R.id.uc_teacher_space_ll).setOnClickListener(this);
        findViewById(R.id.uc_password).setOnClickListener(this);
        logoff.setOnClickListener(this);
    }

    private void initView() {
        head = (CircleImageView) findViewById(R.id.usercenter_img);
        teacher_options = findViewById(R.id.uc_teacher_options_ll);
        student_options = findViewById(R.id.uc_student_options_ll);
        comment = (TextView) findViewById(R.id.uc_teacher_comment);
        notice_t = (TextView) findViewById(R.id.uc_teacher_notice_count);
        notice_s = (TextView) findViewById(R.id.uc_notice_count);
        rank = (TextView) findViewById(R.id.uc_teacher_rank);
        space = (TextView) findViewById(R.id.uc_teacher_space);
        intergration_s = (TextView) findViewById(R.id.usercenter_intergation);
        intergration_t = (TextView) findViewById(R.id.uc_teacher_intergation);
        lessons_ll = findViewById(R.id.uc_teacher_lessons_ll);
        name = (TextView) findViewById(R.id.usercenter_name);
        logoff = (TextView) findViewById(R.id.personal_info_logoff);
        unread = (TextView) findViewById(R.id.uc_teacher_unreadCount);
    }

    private void initData() {
        // Only visibility and the default avatar change here. The counters are filled later by
        // setData.
        if (ProjectApp.getInstance().getUserType() == 1) {//学生
            student_options.setVisibility(View.VISIBLE);
            teacher_options.setVisibility(View.GONE);
            // lessons_ll is hidden for students only; for teachers its visibility keeps whatever
            // the layout gives it.
            lessons_ll.setVisibility(View.GONE);
        } else {
            // Teachers get a fixed default avatar; setData may replace it with a remote image.
            head.setImageResource(R.drawable.teacher);
            student_options.setVisibility(View.GONE);
            teacher_options.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched on every resume, not only on create, so the values are read again
        // from the server each time the screen returns.
        getPersonalInfo();
        //页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面统计
        MobclickAgent.onPause(this);
    }

    private void setData() {
        //未读消息提醒
        if (basePersonlInfo != null) {
            // A positive unread count shows both this badge and MainActivity's popup; zero or less
            // hides both. For example, 3 unread sets the badge text to "3".
            if (basePersonlInfo.getUnreadNum() > 0) {
                MainActivity.showUCPopup();
                unread.setText(String.valueOf(basePersonlInfo.getUnreadNum()));
                unread.setVisibility(View.VISIBLE);
            } else {
                MainActivity.hiddenUCPopup();
                unread.setVisibility(View.GONE);
            }
            name.setText(basePersonlInfo.getName());

            // Only the counters of the current role are filled; the other role's views stay inside
            // their hidden group.
            if (ProjectApp.getInstance().getUserType() == 1) {
                notice_s.setText(basePersonlInfo.getNoticeTotal());
                intergration_s.setText(basePersonlInfo.getIntegralTotal());
            } else {
                comment.setText(basePersonlInfo.getPraiseTotal());
                notice_t.setText(basePersonlInfo.getNoticeTotal());
                // An empty ranking shows "无" instead of a blank.
                rank.setText(StringUtil.isEmpty(basePersonlInfo.getRanking()) ? "无" : basePersonlInfo.getRanking());
                space.setText(basePersonlInfo.getStorage());
                intergration_t.setText(basePersonlInfo.getIntegralTotal());
            }
            // Only a path that starts with http is loaded through the shared imageLoader.
            // Otherwise the avatar set earlier stays.
            if (!StringUtil.isEmpty(basePersonlInfo.getImgPath()) && basePersonlInfo.getImgPath().startsWith("http")) {
                head.setImageUrl(basePersonlInfo.getImgPath(), ProjectApp.imageLoader);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for an id with no case, so the shared startActivity at the end is
        // skipped.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.uc_student_intergation_ll:
                intent = new Intent(UserCenterActivity.this, RulesActivity.class);
                // Student points, teacher points and teacher storage all open RulesActivity, told
                // apart only by the "type" extra.
                intent.putExtra("type", RulesActivity.STUDENT_JIFEN);
                break;
            case R.id.uc_notice_ll:
            // The student and teacher notice rows open the same screen.
            case R.id.uc_teacher_notice_ll:
                intent = new Intent(UserCenterActivity.this, NoticeActivity.class);
                break;
            case R.id.uc_teacher_comment_ll:
                intent = new Intent(UserCenterActivity.this, CommentListActivity.class);
                // Before the profile has loaded no total is passed; CommentListActivity allows that.
                intent.putExtra("bundle", basePersonlInfo == null ? null : basePersonlInfo.getPraiseTotal());
                break;
            case R.id.uc_teacher_intergation_ll:
                intent = new Intent(UserCenterActivity.this, RulesActivity.class);
                intent.putExtra("type", RulesActivity.TEACHER_JIFEN);
                break;
            case R.id.uc_teacher_rank_ll:
                intent = new Intent(UserCenterActivity.this, RankListActivity.class);
                break;
            case R.id.uc_teacher_space_ll:
                intent = new Intent(UserCenterActivity.this, RulesActivity.class);
                intent.putExtra("type", RulesActivity.TEACHER_STORAGE);
                break;
            case R.id.uc_baseinfo:
                intent = new Intent(UserCenterActivity.this, PersonalBaseInfoActivity.class);
                break;
            case R.id.uc_lessons_main:
                intent = new Intent(UserCenterActivity.this, LessonListActivity.class);
                // Both lesson rows open LessonListActivity; the "bundle" extra chooses between
                // MAIN and OTHER.
                intent.putExtra("bundle", LessonListActivity.MAIN);
                break;
            case R.id.uc_lesson_other:
                intent = new Intent(UserCenterActivity.this, LessonListActivity.class);
                intent.putExtra("bundle", LessonListActivity.OTHER);
                break;
            case R.id.uc_advice:
                intent = new Intent(UserCenterActivity.this, AdviceActivity.class);
                break;
            case R.id.uc_setting:
                intent = new Intent(UserCenterActivity.this, SettingActivity.class);
                break;
            case R.id.uc_about:
                intent = new Intent(UserCenterActivity.this, AboutActivity.class);
                break;
            case R.id.uc_password:
                intent = new Intent(UserCenterActivity.this, SettingPasswordActivity.class);
                break;
            case R.id.personal_info_logoff:
                // Logoff calls ProjectApp.exitApp and overwrites the stored loginId with an empty
                // string. LoginActivity is then started by the shared startActivity below.
                ProjectApp.exitApp();
                PreferenceManager.save("loginId", "");
                intent = new Intent(UserCenterActivity.this, LoginActivity.class);
                break;
        }
        if (intent != null) startActivity(intent);

    }

    /**
     * The request carries the loginId and the app header, and the path depends on the user type. A
     * progress dialog spans the request, from onStart to onFinish.
     */
    public void getPersonalInfo() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        String url;
        if (ProjectApp.getInstance().getUserType() == 1) {
            url = "student/personal.do";
        } else {
            url = "teacher/personal.do";
        }
        AppHttpClient.getHttpClient(this).post(url, ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);
                // The profile is parsed from the raw JSON body, not from the typed response. If
                // parsing gives null, the screen keeps its old values.
                basePersonlInfo = JSON.parseObject(rawJsonResponse, BasePersonlInfo.class);
                if (basePersonlInfo == null) {
                    return;
                }
                // "0000" is the success code, and only then is the screen filled. Any other code
                // shows the server message with the code appended, for example msg "x" with code
                // "1001" gives "x ErrorCode:1001".
                if (basePersonlInfo.getCode().equals("0000")) {
                    setData();
                } else {
                    CommonUtils.showToast(basePersonlInfo.getMsg() + " ErrorCode:" + basePersonlInfo.getCode());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                // On failure only the status is logged, and the views keep their previous values.
                Log.e("statusCode", String.valueOf(statusCode));
            }

            @Override
            public void onStart() {
                super.onStart();
                // Uses BaseActivity's static dialog helpers with this activity as context;
                // hiddenDialog in onFinish closes the dialog after both success and failure.
                BaseActivity.showDialog(UserCenterActivity.this, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                BaseActivity.hiddenDialog();
            }
        });
    }
}
