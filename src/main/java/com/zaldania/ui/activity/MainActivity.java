package com.zaldania.ui.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.receiver.CommonBroadcastReceiver;
import com.zaldania.receiver.OnReceiverListener;
import com.zaldania.ui.model.BasePersonlInfo;
import com.zaldania.ui.model.VersionInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.SystemBarTintManager;
import com.zaldania.widget.CustomDialog;
import com.zaldania.widget.IndicatotView;
import com.zaldania.widget.titlebaar.ITitleBar;
import com.zaldania.widget.titlebaar.TitleBar;
import com.luoxing.sweetalert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;

public class MainActivity extends TabActivity implements ITitleBar {

    private static TabHost mTabHost;
    private TitleBar mTitleBar;
    private CommonBroadcastReceiver mReceiver;
    private SweetAlertDialog sweetAlertDialog;
    private Notification notification;
    private NotificationManager mNotificationManager;
    private long exitTime = 0;
    CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 注册 广播接收着
        IntentFilter filter = new IntentFilter("com.zaldania.android.action.TO_INDEX");
        mReceiver = new CommonBroadcastReceiver();
        registerReceiver(mReceiver, filter);

        initStatusBar();
        initView(savedInstanceState);
        initListener();
        initData(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ProjectApp.addAct(this);

        if (mTabHost.getCurrentTab() == 0) {
            initMessageCount();
        }

        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_blue);
    }

    @SuppressWarnings("deprecation")
    protected void initView(Bundle savedInstanceState) {

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.hiddenLeftIcon();
        mTitleBar.setActionVisiable(View.GONE);
        mTitleBar.setRightIcon(R.drawable.hd_icon1);
        mTitleBar.setTitlebarListener(this);

        initTabs();

        // 检查版本更新
        getVersionInfo();

    }

    private void getVersionInfo() {

        AppHttpClient.getHttpClient(this).post("login/versionCheck", ProjectApp.getApp().getHeader(), null, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("版本信息", rawJsonResponse);
                final VersionInfo versionInfo = JSON.parseObject(rawJsonResponse, VersionInfo.class);
                Log.e("version code", CommonUtils.getVersionCode(MainActivity.this) + "");
                if (versionInfo != null && versionInfo.getCode().equals("0000") && versionInfo.getNumber() > CommonUtils.getVersionCode(MainActivity.this)) {

                    sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("版本更新").setContentText("检测到新版本是否升级\n" + versionInfo.getReason()).setCancelText("下次再说").setConfirmText("立即更新").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            Log.e("url", versionInfo.getUrl());
                            download(versionInfo.getUrl());
                        }
                    }).show();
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void download(String url) {
        String path = CommonUtils.getSDPath();
        File file = new File(path, "zaldania.apk");
        if (file.exists()) {
            file.delete();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.download(url, path + "/zaldania.apk", false, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                CommonUtils.showToast("文件下载中……");
                notification = new Notification(R.mipmap.ic_launcher, "正在下载中……", System.currentTimeMillis());
                notification.setLatestEventInfo(MainActivity.this, "讲课宝正在下载中", "已下载0%", null);
                mNotificationManager.notify(1, notification);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                CommonUtils.showToast("下载失败");
                mNotificationManager.cancel(1);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

                long persent = current * 100 / count;
                Log.e("persent", persent + "");

                notification.setLatestEventInfo(MainActivity.this, "讲课宝正在下载中", "已下载" + persent + "%", null);
                mNotificationManager.notify(1, notification);


            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                Log.e("下载成功", file.getAbsolutePath());
                mNotificationManager.cancel(1);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(i);

            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initTabs() {
        mTabHost = getTabHost();
        if(ProjectApp.getInstance().getUserType() == 1){
            mTabHost.addTab(mTabHost.newTabSpec("首页").setIndicator(new IndicatotView(this, "首页", R.drawable.footer_home_icon, false)).setContent(new Intent(this, IndexStudentActivity.class)));
            mTabHost.addTab(mTabHost.newTabSpec("收藏讲师").setIndicator(new IndicatotView(this, "收藏讲师", R.drawable.student_footer_collect, false)).setContent(new Intent(this, CellectedTeacherActivity.class)));
        }else{
            mTabHost.addTab(mTabHost.newTabSpec("首页").setIndicator(new IndicatotView(this, "首页", R.drawable.footer_home_icon, false)).setContent(new Intent(this, IndexTeacherActivity.class)));
            mTabHost.addTab(mTabHost.newTabSpec("最新课程").setIndicator(new IndicatotView(this, "最新课程", R.drawable.footer_aow_icon, false)).setContent(new Intent(this, LastestLessonsActivity.class)));
        }
        mTabHost.addTab(mTabHost.newTabSpec("个人中心").setIndicator(new IndicatotView(this, "个人中心", R.drawable.footer_my_icon, true)).setContent(new Intent(this, UserCenterActivity.class)));
        mTabHost.setCurrentTab(0);

    }

    protected void initListener() {

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mTitleBar.setTitle(tabId);
                if (tabId.equals("个人中心")) {
                    mTitleBar.setActionVisiable(View.VISIBLE);
                    mTitleBar.hiddenRightIcon();
                    mTitleBar.setMessageCountVisible(View.GONE);
                } else if (tabId.equals("首页")) {
                    mTitleBar.setRightIcon(R.drawable.hd_icon1);
                    mTitleBar.setActionVisiable(View.GONE);
                    initMessageCount();
                } else {
                    mTitleBar.setActionVisiable(View.GONE);
                    mTitleBar.hiddenRightIcon();
                    mTitleBar.setMessageCountVisible(View.GONE);
                }

            }
        });

        mReceiver.setOnReceiverListener(new OnReceiverListener() {

            @Override
            public void sendReceiver(Context context, Intent intent) {
                mTabHost.setCurrentTab(0);
            }
        });

    }

    protected void initData(Bundle savedInstanceState) {
        getPersonalInfo();
    }
    
    private void initMessageCount(){
        int count = loadConversationList();
        if(count > 0){
            mTitleBar.setMessageCount(count);
        }else{
            mTitleBar.setMessageCountVisible(View.GONE);
        }
    }


    public static void hiddenUCPopup() {
        ((IndicatotView) mTabHost.getTabWidget().getChildAt(2)).setPopupVisible(View.GONE);
    }

    public static void showUCPopup() {
        ((IndicatotView) mTabHost.getTabWidget().getChildAt(2)).setPopupVisible(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        ProjectApp.removeAct(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 重写按键监听方法，实现点击两次返回键退出程序功能
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                CommonUtils.showToast("再按一次退出讲课宝");
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onLeftClicked() {

    }

    @Override
    public void onRightClicked() {
        showMessage();
    }

    private void showMessage() {
        Intent intent = new Intent(MainActivity.this, MessageListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActionClicked() {
        share();

    }

    private void share() {
        dialog = new CustomDialog(this, R.layout.widget_share_dialog);
        dialog.show();
        dialog.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 默认微信好友
                new ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast("分享成功");
                        CommonRequest.jifen(MainActivity.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })   .withText("老师最贴心的助手，寻找好老师的神器！").withTitle("讲课宝").withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zaldania").withMedia(new UMImage(MainActivity.this, R.drawable.app_icon)).share();
            }
        });
        dialog.findViewById(R.id.share_wxcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast("分享成功");
                        CommonRequest.jifen(MainActivity.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).withText("老师最贴心的助手，寻找好老师的神器！").withTitle("讲课宝").withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zaldania").withMedia(new UMImage(MainActivity.this, R.drawable.app_icon)).share();
            }
        });
        dialog.findViewById(R.id.share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast("分享成功");
                        CommonRequest.jifen(MainActivity.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).withText("老师最贴心的助手，寻找好老师的神器！").withTitle("讲课宝").withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zaldania").share();
            }
        });
        dialog.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast("分享成功");
                        CommonRequest.jifen(MainActivity.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).withText("老师最贴心的助手，寻找好老师的神器！").withTitle("讲课宝").withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zaldania").share();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }
    public void getPersonalInfo() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());

        String url = "";
        // 1为学生，2为老师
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
                BasePersonlInfo basePersonlInfo = JSON.parseObject(rawJsonResponse, BasePersonlInfo.class);

                if (basePersonlInfo != null && basePersonlInfo.getCode().equals("0000") && basePersonlInfo.getUnreadNum() > 0) {
                    showUCPopup();
                } else {
                    hiddenUCPopup();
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    protected int loadConversationList() {
        int count = 0;
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }

        for (EMConversation conversation : list) {
            count = count + conversation.getUnreadMsgCount();
        }

        return count;
    }


}
