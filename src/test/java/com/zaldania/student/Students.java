/*
 * Shared helpers for the student tests. teacher and group create server data with the fields the
 * app's own screens post. row and open find a teacher's row in a ListView by its name text and tap
 * it. row lays the list out first so its child views exist, and open uses that child's position so
 * the click reaches the item a user would tap.
 */
package com.zaldania.student;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.host.Host;

/** Helpers of the student tests: teachers made as their own screens make them, and the teacher rows of the student's lists. */
public final class Students {

    /**
     * Not instantiable, since only the static helpers are meant to be used.
     */
    private Students() {
    }

    /** A teacher signed in through the server, with the profile PersonalBaseInfo posts; returns the loginId. */
    static String teacher(String phone, String name, String tag, String address, String type, String area,
                          String industy) {
        // Role "1" signs the phone in as a teacher; the returned loginId is what the profile post
        // and callers use.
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

    /** The list's laid-out row that shows this teacher's name (the real child view, with its listeners). */
    static View row(ListView list, String name) {
        // The width is exactly 1080. The height allows up to Integer.MAX_VALUE >> 2 (536870911) so
        // every row fits and gets a child. The shift keeps the size inside the 30 bits MeasureSpec
        // leaves for it, clear of the mode bits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        // Layout is what creates the child views the loop walks through.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.teacher_list_teacherName)).getText().toString())) {
                return row;
            }
        }
        // Fails if no laid-out child shows exactly this name.
        throw new AssertionError(name + " not listed");
    }

    /** Opens the teacher's detail by tapping the row, as the list's item click does. */
    public static Activity open(Activity listScreen, ListView list, String name) {
        View row = row(list, name);
        // The child's adapter position is used as both position and id of the click.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, at);
        return Host.follow(listScreen);
    }
}
