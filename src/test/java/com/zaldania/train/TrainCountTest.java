/*
 * Tests the training statistics screen against the test server. Classes are made the way the class
 * form makes them: addClass adds a class with a 09:00–12:00 morning, then edits it with the given
 * field pairs. Date dialogs and pickers narrow the search, and shown reads the seven result fields
 * as one space-joined line, so one string compares every total.
 */
package com.zaldania.train;

import android.app.Activity;
import android.view.View;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.TrainCountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import static com.zaldania.host.Host.pick;
import static com.zaldania.host.Host.text;
import static com.zaldania.schedule.ScheduleTest.loginId;
import static com.zaldania.schedule.ScheduleTest.shortcut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Training statistics over the teacher's classes. */
@RunWith(RobolectricTestRunner.class)
public class TrainCountTest {

    /**
     * Result views, in the order shown joins their texts.
     */
    private static final int[] RESULT = {R.id.train_count_times, R.id.train_count_numbers, R.id.train_count_hours,
            R.id.train_count_satisfied, R.id.train_count_attend, R.id.train_count_totalCost, R.id.train_count_totalFee};

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    /** A class as CreateClass makes it (add, then edit with the numbers). */
    static void addClass(String name, String currId, String start, String end, String... edit) {
        String id = Host.post("class/add.do", "loginId", loginId(), "name", name, "currId", currId, "startDate", start,
                "endDate", end, "amStartTime", "09:00:00", "amEndTime", "12:00:00").getString("classId");
        // The first six entries are the login, class id and name pairs; the edit's own key-value
        // pairs follow them.
        String[] kv = new String[edit.length + 6];
        System.arraycopy(new String[]{"loginId", loginId(), "classId", id, "name", name}, 0, kv, 0, 6);
        System.arraycopy(edit, 0, kv, 6, edit.length);
        Host.post("class/edit.do", kv);
    }

    static String course(String name) {
        return Host.post("curr/edit.do", "loginId", loginId(), "currId", "", "name", name).getString("currId");
    }

    /** Opens the date dialog of view id and picks the day. */
    static void date(Activity a, int id, int y, int m, int d) {
        Host.click(a, id);
        Host.date(LocalDate.of(y, m, d));
    }

    private static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : RESULT) sb.append(text(a, id)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void searchShowsTheRangeAndPickersNarrowIt() {
        Activity tc = shortcut("13970000201", R.id.index_teacher_train_count);
        assertTrue(tc instanceof TrainCountActivity);
        String c1 = course("礼仪"), c2 = course("销售");
        addClass("一班", c1, "2026/03/02", "2026/03/03", "shouldNum", "20", "actualNum", "18", "satisfied", "90",
                "trainingCost", "1000", "instructorFee", "500");
        addClass("二班", c2, "2026/04/01", "2026/04/01", "timeLength", "4", "shouldNum", "10", "actualNum", "10",
                "satisfied", "80", "trainingCost", "2000", "instructorFee", "800");
        addClass("三班", c1, "2025/05/01", "2025/05/02", "shouldNum", "10", "actualNum", "1", "satisfied", "10");

        date(tc, R.id.train_count_startDate, 2026, 3, 1);
        date(tc, R.id.train_count_endDate, 2026, 4, 30);
        assertEquals("2026/03/01", text(tc, R.id.train_count_startDate_tv));
        Host.click(tc, R.id.train_count_search);
        assertEquals(View.VISIBLE, tc.findViewById(R.id.train_count_result).getVisibility());
        // Two classes fall in the range. Attendees 18 + 10, hours 6 (two days of 09:00–12:00) + 4
        // (timeLength), satisfaction (90 + 80) / 2 = 85, attendance 18/20 and 10/10 averaging 95%,
        // costs 1000 + 2000 and fees 500 + 800. The third class lies outside.
        assertEquals("培训总次数：2次 培训总人数：28人 培训总学时：10小时 培训平均满意度：85.00% 培训平均出勤率：95.00% "
                + "培训总费用：3000元 培训总课酬：1300元", shown(tc));

        Host.resume(tc); // left and come back to: each pick still opens one list
        long showing = Host.dialogsShowing();
        Host.click(tc, R.id.train_count_currName);
        pick(1);
        Host.click(tc, R.id.train_count_teacherName);
        pick(1);
        // Each pick closes its dialog, so after the resume no extra dialog is left showing.
        assertEquals(showing, Host.dialogsShowing());
        assertEquals("礼仪", text(tc, R.id.train_count_currName_tv));
        Host.click(tc, R.id.train_count_search);
        // With course and teacher picked, only the first class remains: 18 people, 6 hours, 90%
        // satisfied, 18/20 = 90% attendance.
        assertEquals("培训总次数：1次 培训总人数：18人 培训总学时：6小时 培训平均满意度：90.00% 培训平均出勤率：90.00% "
                + "培训总费用：1000元 培训总课酬：500元", shown(tc));

        Host.click(tc, R.id.train_count_reset);
        // Runs main-looper work due within a second, so the reset has taken effect before the
        // checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, tc.findViewById(R.id.train_count_result).getVisibility());
        for (int id : new int[]{R.id.train_count_startDate_tv, R.id.train_count_endDate_tv, R.id.train_count_className_tv,
                R.id.train_count_currName_tv, R.id.train_count_teacherName_tv}) {
            assertEquals("", text(tc, id));
        }
        Host.click(tc, R.id.train_count_className);
        pick(1);
        // Index 1 in the class picker is 二班 here.
        assertEquals("二班", text(tc, R.id.train_count_className_tv));
        Host.click(tc, R.id.train_count_search);
        // Only the first three totals are checked: that class's 10 people and 4 hours.
        assertTrue(shown(tc), shown(tc).startsWith("培训总次数：1次 培训总人数：10人 培训总学时：4小时"));
    }

    @Test
    public void emptyRangeAndMissingNumbersShowZeros() {
        Activity tc = shortcut("13970000202", R.id.index_teacher_train_count);
        addClass("空班", "", "2026/06/01", "2026/06/01");
        // No class starts after that day, so every total and average is zero.
        date(tc, R.id.train_count_startDate, 2030, 1, 1);
        Host.click(tc, R.id.train_count_search);
        assertEquals("培训总次数：0次 培训总人数：0人 培训总学时：0小时 培训平均满意度：0.00% 培训平均出勤率：0.00% "
                + "培训总费用：0元 培训总课酬：0元", shown(tc));

        // a class with no head counts or satisfaction counts, but adds nothing to the averages
        addClass("满班", "", "2026/06/02", "2026/06/02", "shouldNum", "4", "actualNum", "3", "satisfied", "60");
        // Both classes count toward 2 classes and 3 + 3 hours, but only the second has numbers:
        // 60% satisfied and 3 of 4 = 75% attendance.
        date(tc, R.id.train_count_startDate, 2026, 6, 1);
        Host.click(tc, R.id.train_count_search);
        List<String> texts = Host.texts(tc);
        assertTrue(texts.toString(), texts.contains("培训总次数：2次") && texts.contains("培训平均满意度：60.00%")
                && texts.contains("培训平均出勤率：75.00%") && texts.contains("培训总学时：6小时"));
    }
}
