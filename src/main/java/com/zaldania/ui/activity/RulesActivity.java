/*
 * Shows one of three fixed rule texts with a matching title, chosen by the int "type" intent
 * extra, which is read in initView before initData uses it.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldania.R;
import com.umeng.analytics.MobclickAgent;

public class RulesActivity extends BaseActivity {

    public static final int STUDENT_JIFEN = 0;
    public static final int TEACHER_JIFEN = 1;
    public static final int TEACHER_STORAGE = 2;

    private TextView content;
    private int type;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_rules;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        content = (TextView) findViewById(R.id.rule_content);

        // A missing extra falls back to the teacher points rules.
        type = getIntent().getIntExtra("type", TEACHER_JIFEN);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // A type outside 0 to 2 matches no case, leaving the layout's default title and text
        // untouched.
        switch (type) {
            case STUDENT_JIFEN:
                mTitleBar.setTitle("积分规则");
                content.setText(R.string.student_jifen);
                break;
            case TEACHER_JIFEN:
                mTitleBar.setTitle("积分规则");
                content.setText(R.string.teacher_jifen);
                break;
            case TEACHER_STORAGE:
                mTitleBar.setTitle("说明");
                content.setText(R.string.teacher_storage);
                break;
        }

    }

    @Override
    public void onLeftClicked() {
        // The title bar's left button behaves like the back key.
        onBackPressed();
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
