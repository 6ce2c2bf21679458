/*
 * Drives the teacher's schedule screens and checks every change against the server's month list:
 * the manager's month grid, the day list opened by tapping a cell, and the form opened from 添加 or
 * from a row's 编辑. The static helpers chain: shortcut signs in and opens a home shortcut, tapDay
 * opens a day list, add opens the form, and remind sets the reminder wheel. ClassReminderTest
 * reuses this chain. NOW, Y and M are fixed once when the class loads, so every date targets the
 * current month. Each test uses its own phone, so month() sees only that teacher's entries.
 */
package com.zaldania.schedule;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ScheduleManagerActivity;
import com.zaldania.widget.calenderview.MyDate;
import com.zaldania.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The teacher's schedule: month calendar, day list, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    static final Calendar NOW = Calendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so M is shifted to 1-based: in March MONTH is 2 and M is 3.
     */
    static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH) + 1;

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    /** Signs a teacher in, starts the app and opens a shortcut of the 首页 tab. */
    public static Activity shortcut(String phone, int id) {
        // Role "1" signs in a teacher. Tab 0 is 首页, and id picks which of its shortcuts opens.
        return Host.open(Host.tab(Host.start(phone, "1"), 0), id);
    }

    /** The calendar cell of the shown month's day. */
    public static View cell(Activity sm, int day) {
        GridView grid = (GridView) sm.findViewById(R.id.calendarview_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's day text carries a MyDate tag. Padding days from the neighbouring months
            // repeat day numbers, so isCurrentMonth is checked as well.
            MyDate d = (MyDate) grid.getChildAt(i).findViewById(R.id.calender_view_item_day).getTag();
            if (d.isCurrentMonth && d.date == day) return grid.getChildAt(i);
        }
        // A missing day fails the test here instead of returning null to the caller.
        throw new AssertionError("no cell for day " + day);
    }

    public static Activity tapDay(Activity sm, int day) {
        GridView grid = (GridView) sm.findViewById(R.id.calendarview_gridview);
        View cell = cell(sm, day);
        // The child index is used as the adapter position, which matches only while the grid shows
        // its first item at the top. The id passed is 0.
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        Host.settle();
        return Host.follow(sm);
    }

    /** Opens CreateSchedule from the day list's 添加. */
    public static Activity add(Activity sl) {
        return Host.open(sl, R.id.titlebar_action);
    }

    /** Picks the reminder: the dialog's now, moved by years. */
    public static String remind(Activity cs, int years) {
        Host.click(cs, R.id.schedule_manager_list_lessonAlert_ll);
        // The first WheelView found in the dialog is taken to be the year wheel.
        WheelView year = (WheelView) Host.find(Host.dialog(), v -> v instanceof WheelView);
        // Starting from the dialog's current year, 1 moves to the next year and -1 to the one
        // before, which makes the reminder a past time.
        year.setCurrentItem(year.getCurrentItem() + years);
        Host.click(Host.dialog(), "确定");
        // Returns the reminder as the form shows it, which callers compare with the server's
        // remindSet and with the alarm time.
        return Host.text(cs, R.id.schedule_manager_list_lessonAlert_tv);
    }

    public static String loginId() {
        return ProjectApp.getApp().getLoginId();
    }

    public static JSONArray month() {
        // The first day of the current month is sent without zero-padding the month; for M=3 that
        // is Y-3-01.
        return Host.post("schedule/manage.do", "loginId", loginId(), "trainDate", Y + "-" + M + "-01").getJSONArray("list");
    }

    @Test
    public void calendarDayListAndCreate() {
        Activity sm = shortcut("13970000001", R.id.index_teacher_schedule_manager);
        assertTrue(sm instanceof ScheduleManagerActivity);
        // Makes a course on the server before the form opens, so the lesson-name picker has an
        // entry to pick.
        Host.post("curr/edit.do", "loginId", loginId(), "currId", "", "name", "沟通技巧");
        Activity sl = tapDay(sm, 7);
        assertEquals(Y + "/" + M + "/7", Host.text(sl, R.id.schedule_manager_list_date));

        Activity cs = add(sl);
        Host.resume(cs); // left and come back to: each pick still opens one list
        long showing = Host.dialogsShowing();
        Host.click(cs, R.id.schedule_manager_list_lessonName_ll);
        Host.pick(0);
        Host.click(cs, R.id.schedule_manager_list_lessonTeacher_ll);
        Host.pick(0);
        // An unchanged count shows that each pick's list closed after it was used rather than
        // piling up.
        assertEquals(showing, Host.dialogsShowing());
        Host.click(cs, R.id.schedule_manager_list_lessonStart_ll);
        // The proposed start time is confirmed. This gives the 08:30:00 checked below, while an
        // untouched form saves 08:00:00.
        Host.click(Host.dialog(), "确定");
        Host.type(cs, R.id.schedule_manager_list_lessonPostion_et, "三楼会议室");
        Host.click(cs, R.id.schedule_manager_list_save);
        assertTrue(cs.isFinishing());
        // Returns to the day list, which must show the new entry's name, place and times.
        Host.back(cs, sl);
        List<String> texts = Host.texts(sl);
        assertTrue(texts.toString(), texts.contains("课程名称：沟通技巧") && texts.contains("授课地点：三楼会议室")
                && texts.contains("08:30:00") && texts.contains("18:00:00"));
        // The server sends the date zero-padded: for M=3 it is Y-03-07.
        assertEquals(String.format("%d-%02d-07", Y, M), month().getJSONObject(0).getString("trainDate"));
        assertEquals(loginId(), month().getJSONObject(0).getString("teacherId"));

        // the month reloads when paging: next month has nothing, back again day 7 shows the course
        Host.click(sm, R.id.next_month);
        // M % 12 + 1 wraps December to January: M=12 shows "01", and M=3 shows "04".
        assertEquals(String.format("%02d", M % 12 + 1), Host.text(sm, R.id.widget_calender_view_currentMonth));
        Host.click(sm, R.id.last_month);
        // After paging forward and back, the month is reloaded and day 7's cell shows the course
        // name again.
        assertEquals("沟通技巧", ((TextView) cell(sm, 7).findViewById(R.id.calender_view_item_tv1)).getText().toString());
        assertEquals(View.VISIBLE, cell(sm, 7).findViewById(R.id.calender_view_item_tv1).getVisibility());
    }

    @Test
    public void dayListEditsAndDeletes() {
        Activity sm = shortcut("13970000002", R.id.index_teacher_schedule_manager);
        // The entry is created straight on the server for day 8 with an empty remindSet, so no
        // reminder is involved.
        Host.post("schedule/edit.do", "loginId", loginId(), "scheduleId", "", "trainDate", Y + "/" + M + "/8",
                "trainAdd", "A楼", "trainTimeStart", "09:00:00", "trainTimeEnd", "17:00:00", "remindSet", "");
        Activity sl = tapDay(sm, 8);
        assertTrue(Host.texts(sl).contains("授课地点：A楼"));

        // The row's 编辑 is found inside the list by its text.
        Host.click(sl.findViewById(R.id.schedule_manager_list_listview), "编辑");
        Activity cs = Host.follow(sl);
        // The form opens in edit mode, filled with the stored place and start time.
        assertTrue(Host.texts(cs).contains("编辑日程"));
        assertEquals("A楼", Host.text(cs, R.id.schedule_manager_list_lessonPostion_et));
        assertEquals("09:00:00", Host.text(cs, R.id.schedule_manager_list_lessonStart_tv));
        Host.type(cs, R.id.schedule_manager_list_lessonPostion_et, "B楼");
        Host.click(cs, R.id.schedule_manager_list_save);
        Host.back(cs, sl);
        assertTrue(Host.texts(sl).contains("授课地点：B楼"));
        // The edit updated the entry; it did not add a second one.
        assertEquals(1, month().size());

        Host.click(sl.findViewById(R.id.schedule_manager_list_listview), "删除");
        assertFalse(Host.texts(sl).contains("授课地点：B楼"));
        // Deleting removes the row from the list and the entry from the server's month.
        assertEquals(0, month().size());
    }

    @Test
    public void pastReminderIsRefusedAndEmptyFormTakesDefaultTimes() {
        Activity sl = tapDay(shortcut("13970000003", R.id.index_teacher_schedule_manager), 9);
        Activity cs = add(sl);
        // A reminder one year back is refused by the save. The form stays open and nothing reaches
        // the server.
        remind(cs, -1);
        Host.click(cs, R.id.schedule_manager_list_save);
        assertEquals("闹钟时间早于当前时间", ShadowToast.getTextOfLatestToast());
        assertFalse(cs.isFinishing());
        assertEquals(0, month().size());

        // The same form accepts the save once the reminder is moved one year ahead of the dialog's
        // now.
        remind(cs, 1);
        Host.click(cs, R.id.schedule_manager_list_save);
        Host.back(cs, sl);
        List<String> texts = Host.texts(sl);
        // With no times picked, the entry takes the defaults 08:00:00 to 18:00:00.
        assertTrue(texts.toString(), texts.contains("08:00:00") && texts.contains("18:00:00"));
    }

    @Test
    public void entryGoneFromServerIsReported() {
        Activity sm = shortcut("13970000004", R.id.index_teacher_schedule_manager);
        // Keeps the scheduleId of the day-10 entry so it can be deleted on the server while the
        // list still shows it.
        String id = Host.post("schedule/edit.do", "loginId", loginId(), "scheduleId", "", "trainDate",
                Y + "/" + M + "/10").getString("scheduleId");
        Activity sl = tapDay(sm, 10);
        // The list was loaded before this delete, so its row for the entry is now out of date.
        Host.post("schedule/delete.do", "loginId", loginId(), "scheduleId", id);

        Host.click(sl.findViewById(R.id.schedule_manager_list_listview), "删除");
        // The server's error 1001 is shown together with its message.
        assertEquals("日程不存在 ErrorCode:1001", ShadowToast.getTextOfLatestToast());
        // The toast is cleared, so the next assertion cannot pass on the toast from the delete.
        ShadowToast.reset();
        Host.click(sl.findViewById(R.id.schedule_manager_list_listview), "编辑");
        Activity cs = Host.follow(sl);
        assertEquals("日程不存在 ErrorCode:1001", ShadowToast.getTextOfLatestToast());
        // The edit form still opens, but its fields stay empty.
        assertEquals("", Host.text(cs, R.id.schedule_manager_list_lessonPostion_et));
    }
}
