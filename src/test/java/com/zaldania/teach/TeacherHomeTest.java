/*
 * Checks the teacher's home tab and latest-courses tab on Robolectric against the test server. The
 * data mixes classes and schedules made through Teach at known day offsets, so sorting by time and
 * filtering by week, month and year have fixed expected rows. The private filter helper picks a
 * time range from the latest tab's popup list.
 */
package com.zaldania.teach;

import android.app.Activity;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.CreateClassActivity;
import com.zaldania.ui.activity.IndexTeacherActivity;
import com.zaldania.ui.activity.LastestLessonsActivity;
import com.zaldania.ui.activity.ScheduleManagerActivity;
import com.zaldania.ui.activity.TrainCountActivity;
import com.zaldania.ui.activity.TrainToolActivity;
import com.zaldania.widget.XViewPageSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's home and the latest courses tab. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

    @Before
    public void setUp() {
        // Each test signs in against the running server.
        Host.server();
    }

    @Test
    public void homeListsLatestCoursesSortedAndOpensTheClass() {
        String me = Host.signedIn("13960000001", "1");
        // A class from 20 to 18 days ago, and a schedule 10 days ago, each on its own course.
        Teach.clazz(me, "三月沟通班", Teach.course(me, "沟通技巧"), "上海", 20, 2);
        Teach.schedule(me, Teach.course(me, "领导力提升"), "北京", 10);
        Activity home = Teach.home();
        assertTrue(home instanceof IndexTeacherActivity);
        // The home's pager holds three pages.
        assertEquals(3, ((XViewPageSet) home.findViewById(R.id.index_teacher_viewpagerset))
                .getViewPager().getAdapter().getCount());
        ListView list = home.findViewById(R.id.index_teacher_listview);
        // By default the schedule from 10 days ago comes before the class from 20 days ago.
        assertEquals(Arrays.asList("领导力提升", "沟通技巧"), Host.rows(list, R.id.lesson_list_name));
        Host.click(home, R.id.index_teacher_name);
        assertEquals(Arrays.asList("沟通技巧", "领导力提升"), Host.rows(list, R.id.lesson_list_name));
        Host.click(home, R.id.index_teacher_position);
        // The position tab sorts the rows by training place.
        assertEquals(Arrays.asList("北京", "上海"), Host.rows(list, R.id.lesson_list_position));
        Host.click(home, R.id.index_teacher_time);
        // The time tab brings back the default order.
        assertEquals(Arrays.asList("领导力提升", "沟通技巧"), Host.rows(list, R.id.lesson_list_name));
        int[] shortcuts = {R.id.index_teacher_schedule_manager, R.id.index_teacher_train_count, R.id.index_teacher_train_tool};
        Class<?>[] screens = {ScheduleManagerActivity.class, TrainCountActivity.class, TrainToolActivity.class};
        for (int i = 0; i < 3; i++) {
            Host.click(home, shortcuts[i]);
            // Each shortcut starts its screen; the started intent is only checked, not followed.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        Host.tapRow(list, 0); // a schedule entry: no class, nothing opens
        Host.tapRow(list, 1);
        Activity edit = Host.follow(home);
        assertTrue(edit instanceof CreateClassActivity);
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑班级", "三月沟通班", "沟通技巧", "上海")));
    }

    @Test
    public void latestTabFiltersByWeekMonthYear() {
        String me = Host.signedIn("13960000002", "1");
        String talk = Teach.course(me, "沟通技巧");
        // The offsets 3, 20, 200 and 400 days ago fall within a week, a month, a year and beyond a
        // year; the 400-day schedule never shows.
        Teach.schedule(me, talk, "广州", 3);
        Teach.clazz(me, "四月沟通班", talk, "上海", 20, 1);
        Teach.schedule(me, Teach.course(me, "财务基础"), "深圳", 200);
        Teach.schedule(me, talk, "杭州", 400);
        Activity latest = Host.tab(Host.start(), 1);
        assertTrue(latest instanceof LastestLessonsActivity);
        ListView list = latest.findViewById(R.id.lastest_lessons_listview);
        // The tab starts on the week range.
        assertEquals(Arrays.asList("广州"), Host.rows(list, R.id.lesson_list_position));
        filter(latest, 1);
        assertEquals(Arrays.asList("广州", "上海"), Host.rows(list, R.id.lesson_list_position));
        filter(latest, 2);
        assertEquals(Arrays.asList("沟通技巧", "沟通技巧", "财务基础"), Host.rows(list, R.id.lesson_list_name));
        // Schedules show their 08:30 start, the class its 09:00 morning start.
        assertEquals(Arrays.asList(Teach.day(-3) + " 08:30", Teach.day(-20) + " 09:00", Teach.day(-200) + " 08:30"),
                Host.rows(list, R.id.lesson_list_time));
        assertTrue(Host.texts(latest).contains("近一年"));
    }

    @Test
    public void latestTabWithNothingInTheWeekSaysSo() {
        String me = Host.signedIn("13960000003", "1");
        Teach.schedule(me, Teach.course(me, "沟通技巧"), "广州", 12);
        Activity latest = Host.tab(Host.start(), 1);
        // A schedule 12 days ago is outside the week, so the tab opens empty with this toast.
        assertEquals("暂无最新课程", ShadowToast.getTextOfLatestToast());
        ListView list = latest.findViewById(R.id.lastest_lessons_listview);
        assertEquals(0, list.getAdapter().getCount());
        filter(latest, 1);
        assertEquals(Arrays.asList("广州"), Host.rows(list, R.id.lesson_list_position));
    }

    /**
     * Options 1 and 2 widen the range to a month and a year; the popup used is the latest one the
     * application showed.
     */
    private static void filter(Activity latest, int option) {
        Host.click(latest, R.id.lastest_lessons_filter_ll);
        Host.tapRow((ListView) Host.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), v -> v instanceof ListView), option);
    }
}
