/*
 * Checks the 申请入群 button on the student home list's rows and the join button on the detail screen.
 * Applying posts to the server, turns the row's button to 审核中, and leaves a sysNotice for the
 * teacher with the student as sender. A teacher with no group has the row button hidden and
 * refuses from the detail screen. An application already pending is refused without a second
 * notice. button takes the status view from the real laid-out row, so performClick runs the
 * adapter's own listener.
 */
package com.zaldania.student;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.R;
import com.zaldania.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The list's join button sends the application, which shows as pending and reaches the teacher. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @Before
    public void setUp() {
        Host.server();
    }

    private static TextView button(ListView list, String name) {
        return Students.row(list, name).findViewById(R.id.index_student_status);
    }

    @Test
    public void applyShowsPendingAndNoticesTheTeacher() {
        String teacher = Students.teacher("13951000101", "五号入群讲师", "沟通", "五号城", "职业讲师", "101", "201");
        Students.group(teacher, "五号学习群");
        String student = Host.signedIn("13951000102", "2");
        // The student is given a name before applying.
        Host.post("student/updatePerfectData.do", "loginId", student, "name", "五号学员");
        // The app starts as the same phone that signedIn used, so it runs as this student.
        Activity home = Host.tab(Host.start("13951000102", "2"), 0);
        ListView list = home.findViewById(R.id.index_student_listview);
        assertEquals("申请入群", button(list, "五号入群讲师").getText().toString());

        button(list, "五号入群讲师").performClick();
        // settle lets the server's reply arrive before the toast and the button text are checked.
        Host.settle();
        assertEquals("申请已提交，请等待讲师审核", ShadowToast.getTextOfLatestToast());
        assertEquals("审核中", button(list, "五号入群讲师").getText().toString());

        // The first notice in the teacher's list carries the title and the student's loginId as
        // sendId.
        JSONObject notice = Host.post("sysNotice/list.do", "loginId", teacher).getJSONArray("list").getJSONObject(0);
        assertEquals("申请入群信息", notice.getString("title"));
        assertEquals(student, notice.getString("sendId"));
    }

    @Test
    public void teacherWithoutGroupOrAPendingApplyIsRefused() {
        Students.teacher("13951000111", "五号无群讲师", "沟通", "五号城", "职业讲师", "101", "201");
        String teacher = Students.teacher("13951000112", "五号待审讲师", "沟通", "五号城", "职业讲师", "101", "201");
        Students.group(teacher, "五号待审群");
        String student = Host.signedIn("13951000113", "2");
        // This application is made on the server before the app starts, so the row shows 审核中 from
        // its first load.
        Host.post("group/capply", "loginId", student, "teacId", teacher);
        Activity home = Host.tab(Host.start("13951000113", "2"), 0);
        ListView list = home.findViewById(R.id.index_student_listview);
        // With no group to join, the row's button is not shown at all.
        assertEquals(View.GONE, button(list, "五号无群讲师").getVisibility());

        Activity detail = Students.open(home, list, "五号无群讲师");
        Host.click(detail, R.id.teacher_detail_in);
        assertEquals("该老师尚未建群", ShadowToast.getTextOfLatestToast());

        assertEquals("审核中", button(list, "五号待审讲师").getText().toString());
        detail = Students.open(home, list, "五号待审讲师");
        Host.click(detail, R.id.teacher_detail_in);
        // A repeat application is refused with 已提交申请…, which differs from the success text 申请已提交….
        assertEquals("已提交申请，请等待讲师审核", ShadowToast.getTextOfLatestToast());
        // The teacher still has one notice, so the refusal sent nothing new.
        assertEquals(1, Host.post("sysNotice/list.do", "loginId", teacher).getJSONArray("list").size());
    }
}
