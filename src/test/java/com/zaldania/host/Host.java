package com.zaldania.host;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, shared by the tests and the start harness: the server, tabs, the looper, screen changes. */
public final class Host {

    private static StubServer server;

    private Host() {
    }

    /** The backend stand-in, in-process, at the port the app's base_url names. */
    public static synchronized StubServer server() {
        if (server == null) {
            String baseUrl = RuntimeEnvironment.getApplication().getString(com.zaldania.R.string.base_url);
            server = StubServer.start(java.net.URI.create(baseUrl).getPort());
        }
        return server;
    }

    /** ActivityThread's system context is null under Robolectric; TabActivity's tabs need it to start. */
    public static void prepareTabs() {
        Object thread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                Host.class.getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** Runs the main looper until nothing has been posted to it for a while (HTTP replies come back there). */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 12 && System.currentTimeMillis() < end) {
            looper.idle();
            sleep(25);
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
        looper.idle();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that {@code from} asked for, with the intent it gave, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null && from.getParent() != null) {
            next = shadowOf(from.getParent()).getNextStartedActivity();
        }
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> type = (Class<? extends Activity>) ReflectionHelpers.loadClass(
                Host.class.getClassLoader(), next.getComponent().getClassName());
        return launch(type, next);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Posts a form to the backend stand-in as the app does, for setting up what another user did. */
    public static JSONObject post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(body);
            }
            return JSON.parseObject(body.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes a user through the backend's sign-in (SMS code, then the identity: "1" teacher, "2" student) and
     * stores the login the way LoginActivity does, so that the app's start signs in with it. Returns the loginId.
     */
    public static String signedIn(String phone, String identityType) {
        post("login/smsSend.do", "name", phone);
        String loginId = post("login/mobilePhone.do", "name", phone, "verifyCode", server().smsCode(phone))
                .getString("loginId");
        if (!"0".equals(identityType)) {
            post("login/selectIdentity.do", "loginId", loginId, "identityType", identityType);
        }
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("zaldania", 0).edit();
        prefs.putString("phone", phone).putString("loginId", loginId).putString("identityType", identityType).commit();
        return loginId;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
