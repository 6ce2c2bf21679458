/*
 * Base for screens: onCreate fills the shared context, application, HTTP client and title bar,
 * then calls initView, initListener and initData in that order, so views exist before listeners
 * and data use them. The title bar is looked up by R.id.titlebar and is null for layouts without
 * one, so subclasses using it must check. A single static progress dialog is shared by all
 * screens, and showing a new one dismisses the previous one first.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.widget.titlebaar.ITitleBar;
import com.zaldania.widget.titlebaar.TitleBar;

/**
 * 页面基类：设置布局和标题栏，依次调用 initView、initListener、initData
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ITitleBar {

    private static ProgressDialog progressDialog;

    protected Context mContext;
    protected TitleBar mTitleBar;
    protected AppHttpClient httpClient;
    protected ProjectApp mApplication;

    protected abstract int provideLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplication = ProjectApp.getApp();
        httpClient = AppHttpClient.getHttpClient(this);
        setContentView(provideLayoutResId());
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            mTitleBar.setTitlebarListener(this);
        }
        initView(savedInstanceState);
        initListener();
        initData(savedInstanceState);
    }

    // 显示加载框（标签页里的页面用其所在的主页面显示）
    public static void showDialog(Context context, String msg) {
        hiddenDialog();
        if (context instanceof Activity && ((Activity) context).getParent() != null) {
            context = ((Activity) context).getParent();
        }
        // Stored statically so hiddenDialog can close it from any screen.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg == null ? "加载中…" : msg);
        // Cancelable, so the back key can dismiss it without hiddenDialog; the field still holds
        // it until the next showDialog or hiddenDialog call.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void hiddenDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在页面已关闭
            }
        }
        // Cleared even when nothing was showing.
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLeftClicked() {
        // The default title-bar back action closes the screen; subclasses may override it.
        finish();
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    public void onActionClicked() {
    }
}
