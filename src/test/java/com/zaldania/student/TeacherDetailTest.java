/*
 * Follows a student from the home list into TeacherDetailActivity. It checks the profile texts,
 * that 私聊 opens ChatActivity for the teacher, that 点赞 raises the praise total, and the join flow:
 * 申请入群 first, then 进入群聊 opening ChatBarActivity with the group once the teacher accepts. The first
 * test builds the detail activity with its own controller, so it can tap 私聊 while the server holds
 * the reply. This shows the button does nothing until the detail has loaded. The second test hides
 * the profile and forbids private chat through teacher/updateSet.do and checks both refusals.
 */
package com.zaldania.student;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChatActivity;
import com.zaldania.ui.activity.ChatBarActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.TeacherDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's detail from the student's list: profile, chat, favourite, praise, join and the group chat. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailTest {

    @Before
    public void setUp() {
        Host.server();
    }

    private static Activity detail(MainActivity main, String name) {
        Activity home = Host.tab(main, 0);
        // A fresh detail is opened from the home tab each call, so it loads the teacher's current
        // state.
        return Students.open(home, home.findViewById(R.id.index_student_listview), name);
    }

    @Test
    public void profileChatPraiseJoinAndGroupChat() {
        String teacher = Students.teacher("13951000301", "五号详情讲师", "沟通", "五号城", "职业讲师", "101", "201");
        Students.group(teacher, "五号详情群");
        String student = Host.signedIn("13951000302", "2");
        MainActivity main = Host.start("13951000302", "2");
        // 私聊 tapped before the detail has come back does nothing
        Activity home = Host.tab(main, 0);
        ListView list = home.findViewById(R.id.index_student_listview);
        View row = Students.row(list, "五号详情讲师");
        // The item click only produces the start intent; Host.next takes it so a controller can
        // build the activity instead of following it.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ActivityController<TeacherDetailActivity> opened = Robolectric.buildActivity(TeacherDetailActivity.class,
                Host.next(home));
        // The detail is set up and 私聊 is tapped while the server still holds its reply. Nothing
        // may start.
        Host.whileServerWaits(() -> {
            opened.setup().get().findViewById(R.id.teacher_detail_chat).performClick();
            assertNull(shadowOf(opened.get()).getNextStartedActivity());
        });
        Host.settle();
        Activity detail = opened.get();
        // The detail shows the fields Students.teacher posted, together with its own labels and
        // the 申请入群 state.
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("五号详情讲师", "职业讲师", "擅长领域", "领导力", "互联网",
                "13951000301", "13951000301@mail.cn", "wx13951000301", "五号详情讲师的简介", "申请入群")));

        Host.click(detail, R.id.teacher_detail_chat);
        Activity chat = Host.follow(detail);
        assertTrue(chat instanceof ChatActivity);
        // The chat is opened for the teacher's loginId.
        assertEquals(teacher, chat.getIntent().getStringExtra("userId"));
        assertTrue(Host.texts(chat).contains("五号详情讲师"));

        Host.click(detail, R.id.teacher_detail_zan_rl);
        assertEquals("成功点赞", ShadowToast.getTextOfLatestToast());
        // One praise makes the server's praiseTotal "1".
        assertEquals("1", Host.post("teacher/personal.do", "loginId", teacher).getString("praiseTotal"));

        Host.click(detail, R.id.teacher_detail_in);
        assertEquals("申请已提交，请等待讲师审核", ShadowToast.getTextOfLatestToast());
        // the teacher accepts, as the notice screen's 同意 posts it
        Host.post("group/ustate", "loginId", teacher, "studId", student, "state", "1");
        // The old detail is closed and main resumed, so the detail opened next loads the accepted
        // state.
        detail.finish();
        Host.resume(main);

        detail = detail(main, "五号详情讲师");
        // After acceptance the join button reads 进入群聊 and leads to the group chat.
        assertEquals("进入群聊", Host.text(detail, R.id.teacher_detail_joinState));
        Host.click(detail, R.id.teacher_detail_in);
        Activity bar = Host.follow(detail);
        assertTrue(bar instanceof ChatBarActivity);
        List<String> texts = Host.texts(bar);
        assertTrue(texts.toString(), texts.contains("五号详情群"));
    }

    @Test
    public void hiddenProfileAndNoPrivateChat() {
        String teacher = Students.teacher("13951000311", "五号隐身讲师", "沟通", "五号城", "职业讲师", "101", "201");
        // Turns the profile and private chat off (0) and leaves group chat on (1).
        Host.post("teacher/updateSet.do", "loginId", teacher, "isVisible", "0", "isPrivateChat", "0", "isGroupChat", "1");
        Activity detail = detail(Host.start("13951000312", "2"), "五号隐身讲师");
        assertEquals("该讲师已设置资料不可见", ShadowToast.getTextOfLatestToast());
        // With the profile hidden, the name field stays empty.
        assertEquals("", Host.text(detail, R.id.teacher_detail_name));

        Host.click(detail, R.id.teacher_detail_chat);
        assertEquals("该讲师不允许私聊", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
