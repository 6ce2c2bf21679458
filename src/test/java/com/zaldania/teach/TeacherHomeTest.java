package com.zaldania.teach;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.CreateClassActivity;
import com.zaldania.ui.activity.IndexTeacherActivity;
import com.zaldania.widget.XViewPageSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14 the teacher's home, J15 the latest courses tab. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void homeListsLatestCoursesSortedAndOpensTheClass() {
        String me = Host.signedIn("13960000001", "1");
        String talk = Teach.course(me, "沟通技巧");
        String lead = Teach.course(me, "领导力提升");
        Teach.clazz(me, "三月沟通班", talk, "上海", 20, 2);
        Teach.schedule(me, lead, "北京", 10);
        TabActivity main = Teach.start();
        Activity home = Teach.tab(main, 0);
        assertTrue(home instanceof IndexTeacherActivity);
        assertEquals(3, ((XViewPageSet) home.findViewById(R.id.index_teacher_viewpagerset))
                .getViewPager().getAdapter().getCount());
        ListView list = home.findViewById(R.id.index_teacher_listview);
        assertEquals(Arrays.asList("领导力提升", "沟通技巧"), Teach.rows(list, R.id.lesson_list_name));
        Host.click(home, R.id.index_teacher_name);
        assertEquals(Arrays.asList("沟通技巧", "领导力提升"), Teach.rows(list, R.id.lesson_list_name));
        Host.click(home, R.id.index_teacher_position);
        assertEquals(Arrays.asList("北京", "上海"), Teach.rows(list, R.id.lesson_list_position));
        Host.click(home, R.id.index_teacher_time);
        assertEquals(Arrays.asList("领导力提升", "沟通技巧"), Teach.rows(list, R.id.lesson_list_name));
        Teach.tapRow(list, 0); // a schedule entry: no class
        Teach.tapRow(list, 1);
        Activity edit = Host.follow(home);
        assertTrue(edit instanceof CreateClassActivity);
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑班级", "三月沟通班", "沟通技巧", "上海")));
    }
}
