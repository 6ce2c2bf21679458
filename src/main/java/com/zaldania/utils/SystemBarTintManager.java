/*
 * Colors the status bar of one activity from a color resource. Tinting stays off until
 * setStatusBarTintEnabled(true), so that call must come before setStatusBarTintResource, and
 * nothing happens below Lollipop, where Window.setStatusBarColor does not exist.
 */
package com.zaldania.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    /**
     * 设置状态栏颜色（颜色资源 id），需先 setStatusBarTintEnabled(true)
     */
    public void setStatusBarTintResource(int res) {
        if (!mStatusBarTintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        // 半透明状态栏下颜色不生效，改为由窗口绘制状态栏背景
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // An unknown color resource id makes getColor throw Resources.NotFoundException.
        window.setStatusBarColor(mActivity.getResources().getColor(res));
    }
}
