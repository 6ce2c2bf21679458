/*
 * Shared helpers for the teacher tests. They make courses, classes and schedules through server
 * posts that must succeed, give ISO day strings relative to today, press a list's load-more footer
 * and turn the date dialog's year wheel.
 */
package com.zaldania.teach;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.host.Host;
import com.zaldania.widget.wheelview.WheelView;

import java.time.LocalDate;

/** Helpers of the teacher tests: the home tab, server data, loading more, the date dialog's year. */
final class Teach {

    /** The home tab after the app's start for the stored login. */
    static Activity home() {
        return Host.tab(Host.start(), 0);
    }

    /** A field of the server's reply, which must be a success. */
    static String made(String key, String path, String... kv) {
        JSONObject o = Host.post(path, kv);
        // Any code other than "0000" fails the test with the whole reply in the message.
        if (!"0000".equals(o.getString("code"))) throw new AssertionError(o);
        return o.getString(key);
    }

    static String course(String loginId, String name) {
        // An empty currId asks the server for a new course, and the new id is returned.
        return made("currId", "curr/edit.do", "loginId", loginId, "currId", "", "name", name);
    }

    /** A class from daysAgo for the given days, 09:00-12:00. */
    static String clazz(String loginId, String name, String currId, String address, int daysAgo, int days) {
        // The end is days − daysAgo from today: daysAgo 20 with days 2 gives a class from 20 to 18
        // days ago.
        return made("classId", "class/add.do", "loginId", loginId, "name", name, "currId", currId, "address", address,
                "startDate", day(-daysAgo), "endDate", day(days - daysAgo), "amStartTime", "09:00", "amEndTime", "12:00");
    }

    static void schedule(String loginId, String currId, String address, int daysAgo) {
        made("code", "schedule/edit.do", "loginId", loginId, "scheduleId", "", "currId", currId,
                "trainAdd", address, "trainDate", day(-daysAgo).replace('-', '/'), "trainTimeStart", "08:30:00");
    }

    static String day(int plus) {
        // ISO form yyyy-MM-dd; a negative plus gives a past day.
        return LocalDate.now().plusDays(plus).toString();
    }

    /** Clicks XListView's footer row (load more); returns its text then. */
    static String loadMore(ListView list) {
        // The footer is the adapter's last item.
        View f = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        f.performClick();
        Host.settle();
        // After the reload settles, returns the text of the footer's first TextView.
        return ((TextView) Host.find(f, v -> v instanceof TextView)).getText().toString();
    }

    /**
     * Turns the latest date dialog's year wheel by n, then confirms. The wheel keeps the day, so a turn must start
     * from a day every year has (29 February is not).
     */
    static void year(int n) {
        WheelView year = (WheelView) Host.find(Host.dialog(), v -> v instanceof WheelView);
        year.setCurrentItem(year.getCurrentItem() + n);
        Host.click(Host.dialog(), "确定");
    }
}
