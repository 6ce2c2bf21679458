package com.zaldania.schedule;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ScheduleManagerActivity;
import com.zaldania.ui.activity.SplashActivity;
import com.zaldania.widget.calenderview.MyDate;
import com.zaldania.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the teacher's schedule: month calendar, day list, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    static final Calendar NOW = Calendar.getInstance();
    static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH) + 1;

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    /** Signs a teacher in, starts the app and opens a shortcut of the 首页 tab. */
    public static Activity shortcut(String phone, int id) {
        Host.signedIn(phone, "1");
        Activity main = Host.follow(Host.launch(SplashActivity.class, null));
        Activity index = ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
        Host.click(index, id);
        return Host.follow(index);
    }

    /** The calendar cell of the shown month's day. */
    public static View cell(Activity sm, int day) {
        GridView grid = (GridView) sm.findViewById(R.id.calendarview_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            MyDate d = (MyDate) grid.getChildAt(i).findViewById(R.id.calender_view_item_day).getTag();
            if (d.isCurrentMonth && d.date == day) return grid.getChildAt(i);
        }
        throw new AssertionError("no cell for day " + day);
    }

    public static Activity tapDay(Activity sm, int day) {
        GridView grid = (GridView) sm.findViewById(R.id.calendarview_gridview);
        View cell = cell(sm, day);
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        Host.settle();
        return Host.follow(sm);
    }

    /** Opens CreateSchedule from the day list's 添加. */
    public static Activity add(Activity sl) {
        Host.click(sl, R.id.titlebar_action);
        return Host.follow(sl);
    }

    /** Picks the reminder: the dialog's now, moved by years. */
    public static String remind(Activity cs, int years) {
        Host.click(cs, R.id.schedule_manager_list_lessonAlert_ll);
        WheelView year = (WheelView) findType(dialog(), WheelView.class);
        year.setCurrentItem(year.getCurrentItem() + years);
        click(dialog(), "确定");
        return text(cs, R.id.schedule_manager_list_lessonAlert_tv);
    }

    /** A finished screen hands its result back to the one that started it, if started for a result. */
    public static void back(Activity from, Activity to) {
        ShadowActivity.IntentForResult started = shadowOf(to).peekNextStartedActivityForResult();
        assertTrue(started.intent.filterEquals(from.getIntent()));
        if (started.requestCode >= 0) {
            shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        Host.settle();
    }

    public static void pick(int index) {
        ListView list = (ListView) dialog().findViewById(R.id.ListView);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        Host.settle();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void click(View root, String text) {
        find(root, text).performClick();
        Host.settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findType(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    public static String loginId() {
        return ProjectApp.getApp().getLoginId();
    }

    public static JSONArray month() {
        return Host.post("schedule/manage.do", "loginId", loginId(), "trainDate", Y + "-" + M + "-01").getJSONArray("list");
    }

    @Test
    public void calendarDayListAndCreate() {
        Activity sm = shortcut("13970000001", R.id.index_teacher_schedule_manager);
        assertTrue(sm instanceof ScheduleManagerActivity);
        Host.post("curr/edit.do", "loginId", loginId(), "currId", "", "name", "沟通技巧");
        Activity sl = tapDay(sm, 7);
        assertEquals(Y + "/" + M + "/7", text(sl, R.id.schedule_manager_list_date));

        Activity cs = add(sl);
        Host.click(cs, R.id.schedule_manager_list_lessonName_ll);
        pick(0);
        Host.click(cs, R.id.schedule_manager_list_lessonStart_ll);
        click(dialog(), "确定");
        ((TextView) cs.findViewById(R.id.schedule_manager_list_lessonPostion_et)).setText("三楼会议室");
        Host.click(cs, R.id.schedule_manager_list_save);
        assertTrue(cs.isFinishing());
        back(cs, sl);
        List<String> texts = Host.texts(sl);
        assertTrue(texts.toString(), texts.contains("课程名称：沟通技巧") && texts.contains("授课地点：三楼会议室")
                && texts.contains("08:30:00") && texts.contains("18:00:00"));
        assertEquals(String.format("%d-%02d-07", Y, M), month().getJSONObject(0).getString("trainDate"));

        // the month reloads when paging: next month has nothing, back again day 7 shows the course
        Host.click(sm, R.id.next_month);
        assertEquals(String.format("%02d", M % 12 + 1), text(sm, R.id.widget_calender_view_currentMonth));
        Host.click(sm, R.id.last_month);
        assertEquals("沟通技巧", ((TextView) cell(sm, 7).findViewById(R.id.calender_view_item_tv1)).getText().toString());
        assertEquals(View.VISIBLE, cell(sm, 7).findViewById(R.id.calender_view_item_tv1).getVisibility());
    }

    @Test
    public void dayListEditsAndDeletes() {
        Activity sm = shortcut("13970000002", R.id.index_teacher_schedule_manager);
        Host.post("schedule/edit.do", "loginId", loginId(), "scheduleId", "", "trainDate", Y + "/" + M + "/8",
                "trainAdd", "A楼", "trainTimeStart", "09:00:00", "trainTimeEnd", "17:00:00", "remindSet", "");
        Activity sl = tapDay(sm, 8);
        assertTrue(Host.texts(sl).contains("授课地点：A楼"));

        click(sl.findViewById(R.id.schedule_manager_list_listview), "编辑");
        Activity cs = Host.follow(sl);
        assertTrue(Host.texts(cs).contains("编辑日程"));
        assertEquals("A楼", text(cs, R.id.schedule_manager_list_lessonPostion_et));
        assertEquals("09:00:00", text(cs, R.id.schedule_manager_list_lessonStart_tv));
        ((TextView) cs.findViewById(R.id.schedule_manager_list_lessonPostion_et)).setText("B楼");
        Host.click(cs, R.id.schedule_manager_list_save);
        back(cs, sl);
        assertTrue(Host.texts(sl).contains("授课地点：B楼"));
        assertEquals(1, month().size());

        click(sl.findViewById(R.id.schedule_manager_list_listview), "删除");
        assertFalse(Host.texts(sl).contains("授课地点：B楼"));
        assertEquals(0, month().size());
    }

    @Test
    public void pastReminderIsRefusedAndEmptyFormTakesDefaultTimes() {
        Activity sl = tapDay(shortcut("13970000003", R.id.index_teacher_schedule_manager), 9);
        Activity cs = add(sl);
        remind(cs, -1);
        Host.click(cs, R.id.schedule_manager_list_save);
        assertEquals("闹钟时间早于当前时间", ShadowToast.getTextOfLatestToast());
        assertFalse(cs.isFinishing());
        assertEquals(0, month().size());

        remind(cs, 1);
        Host.click(cs, R.id.schedule_manager_list_save);
        back(cs, sl);
        List<String> texts = Host.texts(sl);
        assertTrue(texts.toString(), texts.contains("08:00:00") && texts.contains("18:00:00"));
    }

    @Test
    public void entryGoneFromServerIsReported() {
        Activity sm = shortcut("13970000004", R.id.index_teacher_schedule_manager);
        String id = Host.post("schedule/edit.do", "loginId", loginId(), "scheduleId", "", "trainDate",
                Y + "/" + M + "/10").getString("scheduleId");
        Activity sl = tapDay(sm, 10);
        Host.post("schedule/delete.do", "loginId", loginId(), "scheduleId", id);

        click(sl.findViewById(R.id.schedule_manager_list_listview), "删除");
        assertEquals("日程不存在 ErrorCode:1001", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(sl.findViewById(R.id.schedule_manager_list_listview), "编辑");
        Activity cs = Host.follow(sl);
        assertEquals("日程不存在 ErrorCode:1001", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(cs, R.id.schedule_manager_list_lessonPostion_et));
    }
}
