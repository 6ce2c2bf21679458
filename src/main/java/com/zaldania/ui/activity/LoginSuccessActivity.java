/*
 * Shows the screen after login, with two choices: go to the main screen, or fill in personal
 * details. Either choice finishes this activity, so back does not return here. It hides the title
 * bar's back icon. For user type 1 it replaces the description with one asking the user to
 * complete their profile.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.umeng.analytics.MobclickAgent;

public class LoginSuccessActivity extends BaseActivity {
    private TextView toIndex,toFill,desc;
    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_login_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toIndex = (TextView)findViewById(R.id.to_index);
        toFill = (TextView)findViewById(R.id.fill_personal_info);
        desc = (TextView)findViewById(R.id.login_success_desc);
    }

    @Override
    protected void initListener() {
        toIndex.setOnClickListener(this);
        toFill.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With the left icon hidden, the two buttons are the only way to leave this screen.
        mTitleBar.hiddenLeftIcon();
        if(ProjectApp.getInstance().getUserType() == 1){
            desc.setText("完善你的个人资料，如姓名、职业、类型，可以更好的让老师认识您");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()){
            case R.id.to_index:
                intent = new Intent(this,MainActivity.class);
                break;
            case R.id.fill_personal_info:
                intent = new Intent(this,PersonalBaseInfoActivity.class);
                // Passes `true` under "bundle" to the details screen.
                intent.putExtra("bundle",true);
                break;
        }
        // A click on any other id leaves `intent` null, so nothing starts and the activity stays
        // open.
        if(intent != null){
            startActivity(intent);
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts and ends Umeng session tracking together with the activity's visible lifetime.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
