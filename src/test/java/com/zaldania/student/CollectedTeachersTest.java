/*
 * Checks that favouriting a teacher from the detail screen puts that teacher in MainActivity's
 * second tab, CellectedTeacherActivity, and that the listed row opens the detail again. Teachers
 * are made through Students.teacher. A second teacher is never favourited, so the single row shows
 * that only favourites are listed. The second test taps 收藏 twice. It then checks that a different
 * student's favourite list from the server is empty, so favourites belong to the student who made
 * them.
 */
package com.zaldania.student;

import android.app.Activity;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.CellectedTeacherActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.TeacherDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 收藏讲师 tab lists the teachers this student favourited and opens their detail. */
@RunWith(RobolectricTestRunner.class)
public class CollectedTeachersTest {

    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void favouriteIsListedAndOpensTheDetail() {
        Students.teacher("13951000201", "五号收藏讲师", "沟通", "五号城", "职业讲师", "101", "201");
        Students.teacher("13951000202", "五号旁观讲师", "沟通", "五号城", "职业讲师", "101", "201");
        MainActivity main = Host.start("13951000203", "2");
        Activity home = Host.tab(main, 0);
        // Opens the teacher's detail from the home list by its name row.
        Activity detail = Students.open(home, home.findViewById(R.id.index_student_listview), "五号收藏讲师");
        Host.click(detail, R.id.teacher_detail_cellect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The detail is closed before switching tabs, so the tab loads its list after the
        // favourite was saved.
        detail.finish();

        Activity collected = Host.tab(main, 1);
        assertTrue(collected instanceof CellectedTeacherActivity);
        ListView list = collected.findViewById(R.id.sellected_teacher_listview);
        // A row reads the name, the tag, an empty 主讲课程： label, and a praise count of 0 because
        // nobody has praised this teacher.
        assertEquals(Arrays.asList("五号收藏讲师", "沟通", "主讲课程：", "点赞数：0"), Host.rows(list).get(0));
        assertEquals(1, Host.rows(list).size());
        detail = Students.open(collected, list, "五号收藏讲师");
        assertTrue(detail instanceof TeacherDetailActivity);
        assertTrue(Host.texts(detail).contains("五号收藏讲师"));
    }

    @Test
    public void secondFavouriteIsRefusedAndOthersSeeNone() {
        Students.teacher("13951000211", "五号重复讲师", "沟通", "五号城", "职业讲师", "101", "201");
        // This student is signed in on the server but never starts the app. The app runs as
        // 13951000213.
        String student = Host.signedIn("13951000212", "2");
        MainActivity main = Host.start("13951000213", "2");
        Activity home = Host.tab(main, 0);
        Activity detail = Students.open(home, home.findViewById(R.id.index_student_listview), "五号重复讲师");
        Host.click(detail, R.id.teacher_detail_cellect);
        Host.click(detail, R.id.teacher_detail_cellect);
        // The second tap is refused with its own message.
        assertEquals("您已收藏过该讲师", ShadowToast.getTextOfLatestToast());
        Activity collected = Host.tab(main, 1);
        // The refused tap did not add a second row.
        assertEquals(1, Host.rows(collected.findViewById(R.id.sellected_teacher_listview)).size());
        assertEquals(Collections.emptyList(),
                Host.post("collect/list.do", "loginId", student, "type", "1").getJSONArray("list"));
    }
}
