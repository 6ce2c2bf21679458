package com.zaldania.teach;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.SplashActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the teacher tests (issue 6): a signed-in teacher's start, server data, list rows, dialogs. */
final class Teach {

    private Teach() {
    }

    /** Starts the app from Splash for the stored login and returns MainActivity. */
    static TabActivity start() {
        Host.prepareTabs();
        Activity screen = Host.launch(SplashActivity.class, null);
        return (TabActivity) Host.follow(screen);
    }

    /** The teacher's 首页 tab, after the app's start. */
    static Activity home() {
        return tab(start(), 0);
    }

    /** Clicks a view of the screen and returns the screen it opened. */
    static Activity open(Activity from, int id) {
        Host.click(from, id);
        return Host.follow(from);
    }

    /** The finished screen's result handed back to the screen that started it for a result. */
    static void back(Activity child, Activity parent) {
        if (!child.isFinishing()) throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button or item showing this text in the latest dialog. */
    static void inDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static Activity tab(TabActivity main, int index) {
        main.getTabHost().setCurrentTab(index);
        Host.settle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** A field of the object the server returned, asserting success. */
    static String made(String key, String path, String... kv) {
        JSONObject o = Host.post(path, kv);
        if (!"0000".equals(o.getString("code"))) throw new AssertionError(o.toJSONString());
        return o.getString(key);
    }

    static String course(String loginId, String name) {
        return made("currId", "curr/edit.do", "loginId", loginId, "currId", "", "name", name, "teachName", "王老师");
    }

    /** A class of the course, from daysAgo to daysAgo - length (yyyy-MM-dd). */
    static String clazz(String loginId, String name, String currId, String address, int daysAgo, int days) {
        return made("classId", "class/add.do", "loginId", loginId, "name", name, "currId", currId,
                "address", address, "startDate", day(-daysAgo), "endDate", day(days - daysAgo),
                "amStartTime", "09:00:00", "amEndTime", "12:00:00");
    }

    static String schedule(String loginId, String currId, String address, int daysAgo) {
        return made("scheduleId", "schedule/edit.do", "loginId", loginId, "scheduleId", "", "currId", currId,
                "trainAdd", address, "trainDate", day(-daysAgo).replace('-', '/'), "trainTimeStart", "08:30:00");
    }

    static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /** The visible texts of each adapter row of a list (header and footer rows left out). */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) < 0) continue; // header or footer
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The list's last row (XListView's footer), clicked: load more; returns the footer's text then. */
    static String footer(ListView list, boolean click) {
        View f = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        if (click) f.performClick();
        Host.settle();
        return find(f, TextView.class).getText().toString();
    }

    /** Taps row i (adapter position, header included) of a list. */
    static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.settle();
    }

    /** The latest dialog's list, tapped at row i. */
    static void pickInDialog(int i) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        tapRow(list, i);
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the view showing exactly this text under root. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
        Host.settle();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
