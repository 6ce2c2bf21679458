package com.zaldania.student;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.SplashActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Issue 5's helpers: teachers made as their own screens make them, and the student's start. */
final class Students {

    private Students() {
    }

    /** A teacher signed in through the server, with the profile PersonalBaseInfo posts; returns the loginId. */
    static String teacher(String phone, String name, String tag, String address, String type, String area,
                          String industy) {
        String id = Host.signedIn(phone, "1");
        Host.post("teacher/updatePerfectData.do", "loginId", id, "name", name, "telNum", phone,
                "email", phone + "@mail.cn", "wechatNum", "wx" + phone, "profile", name + "的简介", "tag", tag,
                "address", address, "type", type, "area", area, "industy", industy);
        return id;
    }

    /** The teacher's group card as CreateGroupActivity posts it. */
    static void group(String teacherId, String name) {
        Host.post("group/cgroup", "loginId", teacherId, "name", name, "brief", name + "简介");
    }

    /** Signs the student in and starts the app; returns MainActivity. */
    static MainActivity start(String phone) {
        Host.signedIn(phone, "2");
        Host.prepareTabs();
        Activity splash = Host.launch(SplashActivity.class, null);
        Activity main = Host.follow(splash);
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    static Activity tab(MainActivity main, int index) {
        ((TabActivity) main).getTabHost().setCurrentTab(index);
        Host.settle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Closes a screen opened over Main and brings Main (and its current tab) back to the front. */
    static void back(MainActivity main, Activity over) {
        over.finish();
        Instrumentation inst = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        inst.callActivityOnPause(main);
        inst.callActivityOnResume(main);
        Host.settle();
    }

    /** The rows a list shows, each as its visible texts. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            out.add(texts);
        }
        return out;
    }

    /** The list's laid-out row that shows this teacher's name (the real child view, with its listeners). */
    static View row(ListView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.teacher_list_teacherName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens the teacher's detail by tapping the row, as the list's item click does. */
    static Activity open(Activity listScreen, ListView list, String name) {
        View row = row(list, name);
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, at);
        return Host.follow(listScreen);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
