package com.zaldania.teach;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.SplashActivity;
import com.zaldania.widget.wheelview.WheelView;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the teacher tests (issue 6): the app's start, server data, list rows, dialogs. */
final class Teach {

    /** The app started from Splash for the stored login: MainActivity. */
    static TabActivity start() {
        Host.prepareTabs();
        return (TabActivity) Host.follow(Host.launch(SplashActivity.class, null));
    }

    static Activity tab(TabActivity main, int index) {
        main.getTabHost().setCurrentTab(index);
        Host.settle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static Activity home() {
        return tab(start(), 0);
    }

    /** Clicks a view of the screen; returns the screen it opened. */
    static Activity open(Activity from, int id) {
        Host.click(from, id);
        return Host.follow(from);
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity child, Activity parent) {
        if (!child.isFinishing()) throw new AssertionError(child + " did not finish");
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        Host.settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A field of the server's reply, which must be a success. */
    static String made(String key, String path, String... kv) {
        JSONObject o = Host.post(path, kv);
        if (!"0000".equals(o.getString("code"))) throw new AssertionError(o);
        return o.getString(key);
    }

    static String course(String loginId, String name) {
        return made("currId", "curr/edit.do", "loginId", loginId, "currId", "", "name", name);
    }

    /** A class from daysAgo for the given days, 09:00-12:00. */
    static String clazz(String loginId, String name, String currId, String address, int daysAgo, int days) {
        return made("classId", "class/add.do", "loginId", loginId, "name", name, "currId", currId, "address", address,
                "startDate", day(-daysAgo), "endDate", day(days - daysAgo), "amStartTime", "09:00", "amEndTime", "12:00");
    }

    static void schedule(String loginId, String currId, String address, int daysAgo) {
        made("code", "schedule/edit.do", "loginId", loginId, "scheduleId", "", "currId", currId,
                "trainAdd", address, "trainDate", day(-daysAgo).replace('-', '/'), "trainTimeStart", "08:30:00");
    }

    static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /** One text of each item row of a list (header and footer rows left out). */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) < 0) continue;
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Clicks XListView's footer row (load more); returns its text then. */
    static String loadMore(ListView list) {
        View f = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        f.performClick();
        Host.settle();
        return ((TextView) find(f, v -> v instanceof TextView)).getText().toString();
    }

    /** Taps row i (adapter position, header included). */
    static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.settle();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void pickInDialog(int i) {
        tapRow((ListView) find(dialog(), v -> v instanceof ListView), i);
    }

    /** Clicks what shows this text in the latest dialog. */
    static void inDialog(String text) {
        find(dialog(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        Host.settle();
    }

    /** Turns the latest date dialog's year wheel by n, then confirms. */
    static void year(int n) {
        WheelView year = (WheelView) find(dialog(), v -> v instanceof WheelView);
        year.setCurrentItem(year.getCurrentItem() + n);
        inDialog("确定");
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        return null;
    }
}
