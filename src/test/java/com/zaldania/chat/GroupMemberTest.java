package com.zaldania.chat;

import android.app.Activity;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChatActivity;
import com.zaldania.ui.activity.GroupMemberActivity;
import com.zaldania.ui.activity.StudentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the teacher's group members: list, detail, chat, remove. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {

    /** From the home chat shortcut to the group chat, then its member list. */
    private static Activity members(String teacherPhone) {
        Activity index = Screens.tab(Screens.main(teacherPhone, "1"), 0);
        Host.click(index, R.id.index_teacher_chat_bar);
        Activity bar = Host.follow(index);
        Host.click(bar, R.id.chat_bar_show_list);
        return Host.follow(bar);
    }

    @Test
    public void listDetailChatAndRemove() {
        String teacher = Host.signedIn("13980000101", "1");
        String zhang = Screens.student("13980000102", "张三");
        String li = Screens.student("13980000103", "李四");
        Screens.group(teacher, "一班群", zhang, li);

        Activity members = members("13980000101");
        assertTrue(members instanceof GroupMemberActivity);
        ListView list = members.findViewById(R.id.group_member_listview);
        assertTrue(Host.texts(members).containsAll(Arrays.asList("张三", "李四")));

        // detail, chat from it, then remove from it: the list is loaded again
        shadowOf(list).performItemClick(0);
        Activity detail = Host.follow(members);
        assertTrue(detail instanceof StudentDetailActivity);
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("张三", "男", "华信公司", "13980000102")));
        Host.click(detail, R.id.student_detail_chat_ll);
        Activity chat = Host.follow(detail);
        assertTrue(chat instanceof ChatActivity);
        assertTrue(Host.texts(chat).contains("张三"));
        Host.click(detail, R.id.student_detail_tick_rl);
        assertEquals("已踢出", ShadowToast.getTextOfLatestToast());
        Screens.returnResult(members, detail);
        assertFalse(Host.texts(members).contains("张三"));

        // remove from the list's own button
        Screens.row(list, 0).findViewById(R.id.group_member_list_item_delete).performClick();
        Host.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Host.post("group/qlistusers", "loginId", teacher).getJSONArray("list").size());
        assertEquals("0", Host.post("teacher/perfectQ.do", "loginId", li, "teacherId", teacher).getString("applyStart"));
    }
}
