/*
 * Holds process-wide state: the single Application instance, the login id and user type, extra
 * HTTP headers, and the list of open activities. onCreate stores the instance first, so getApp and
 * getInstance return null until the framework has created the application. Activities join the
 * list through addAct and leave through removeAct. exitApp finishes every listed activity and
 * wipes the login id and the headers. Headers set with setHander come back from getHeader in the
 * Header[] form that AppHttpClient.post accepts.
 */
package com.zaldania.application;

import android.app.Activity;
import android.app.Application;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.duowan.mobile.netroid.image.ImageLoader;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存登录信息、请求头和打开的页面
 */
public class ProjectApp extends Application {

    private static ProjectApp app;
    /**
     * Static, so it outlives any one activity; addAct keeps at most one entry per activity.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();
    public static ImageLoader imageLoader;

    // 上课提醒的铃声
    public Ringtone ringtone;

    private String loginId;
    private int userType;
    /**
     * Insertion-ordered, so getHeader returns headers in the order they were first set; setting an
     * existing name replaces its value in place.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        imageLoader = new ImageLoader();
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // 聊天界面的昵称和头像：读取缓存的名字（键为 id）和头像（键为 "headUrl_" + id）
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                EaseUser user = new EaseUser(username);
                user.setNick(PreferenceManager.getValueByKey(username));
                user.setAvatar(PreferenceManager.getValueByKey("headUrl_" + username));
                return user;
            }
        });
    }

    public static ProjectApp getApp() {
        return app;
    }

    public static ProjectApp getInstance() {
        return app;
    }

    // 冷启动时从本地读取上次登录的 loginId
    public String getLoginId() {
        // Preferences are read only while the in-memory value is empty, so after setLoginId with a
        // non-empty id the stored value is not consulted.
        if (StringUtil.isEmpty(loginId)) {
            loginId = PreferenceManager.getValueByKey("loginId");
        }
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setHander(String name, String value) {
        headers.put(name, value);
    }

    public Header[] getHeader() {
        // A fresh array on every call, sized to the current map; with no headers it is empty,
        // never null.
        Header[] result = new Header[headers.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            result[i++] = new BasicHeader(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static void addAct(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeAct(Activity activity) {
        activities.remove(activity);
    }

    // 退出登录：关闭所有页面，清空登录信息
    public static void exitApp() {
        // Walks a copy so that removeAct calls made while finishing cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared here too, because finishing an activity does not remove it from the list
        // straight away.
        activities.clear();
        // Only the login id and headers are reset; userType keeps its value.
        app.loginId = null;
        app.headers.clear();
    }
}
