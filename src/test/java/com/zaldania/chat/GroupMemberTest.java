/*
 * Exercises a teacher's group member list, reached from the home chat shortcut. The group chat's
 * avatar row is counted first, then its show-list control opens the members. Each row has chat and
 * delete buttons, and tapping a row opens the student's detail with chat and remove actions.
 * Host.settle lets each tap's request finish before the next assert. The second test covers a
 * student with a hidden profile, a removal the server refuses, and a group with no members.
 */
package com.zaldania.chat;

import android.app.Activity;
import android.view.ViewGroup;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's group members: list, detail, chat, remove. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {

    /** The home chat shortcut's group chat (with this many member avatars), then its member list. */
    private static Activity members(Activity index, int count) {
        Activity bar = Host.open(index, R.id.index_teacher_chat_bar);
        // The chat header holds one avatar per member.
        assertEquals(count, ((ViewGroup) bar.findViewById(R.id.chat_bar_images)).getChildCount());
        Activity members = Host.open(bar, R.id.chat_bar_show_list);
        assertTrue(members instanceof GroupMemberActivity);
        return members;
    }

    private static void tap(ListView list, int row, int id) {
        Screens.row(list, row).findViewById(id).performClick();
        // Waits for the tap's background work so that the list and the toast are up to date.
        Host.settle();
    }

    @Test
    public void listDetailChatAndRemove() {
        String teacher = Host.signedIn("13980000101", "1");
        String zhang = Screens.student("13980000102", "张三", false);
        String li = Screens.student("13980000103", "李四", false);
        Screens.group(teacher, "一班群", zhang, li);

        Activity members = members(Screens.home("13980000101"), 2);
        ListView list = members.findViewById(R.id.group_member_listview);
        assertTrue(Host.texts(members).containsAll(Arrays.asList("张三", "李四")));
        // Row 1 is 李四, the second member added; its chat button opens a chat titled with that
        // name.
        tap(list, 1, R.id.group_member_list_item_chat);
        assertTrue(Host.texts(Host.follow(members)).contains("李四"));

        // detail, chat from it, then remove from it: the list is loaded again
        shadowOf(list).performItemClick(0);
        Activity detail = Host.follow(members);
        assertTrue(detail instanceof StudentDetailActivity);
        // The detail shows the name, sex, company and phone from the student's profile.
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("张三", "男", "华信公司", "13980000102")));
        Activity chat = Host.open(detail, R.id.student_detail_chat_ll);
        assertTrue(chat instanceof ChatActivity);
        assertTrue(Host.texts(chat).contains("张三"));
        // Removing from the detail toasts 已踢出; back on the list, the result makes it reload
        // without that member.
        Host.click(detail, R.id.student_detail_tick_rl);
        assertEquals("已踢出", ShadowToast.getTextOfLatestToast());
        Host.back(detail, members);
        assertFalse(Host.texts(members).contains("张三"));

        // remove with the list's own button
        tap(list, 0, R.id.group_member_list_item_delete);
        // Deleting the last member empties both the adapter and the server's member list, and puts
        // li's applyStart back to "0".
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Host.post("group/qlistusers", "loginId", teacher).getJSONArray("list").size());
        assertEquals("0", Host.post("teacher/perfectQ.do", "loginId", li, "teacherId", teacher).getString("applyStart"));
    }

    @Test
    public void hiddenProfileNoPrivateChatRefusedRemoveAndEmptyGroup() {
        String teacher = Host.signedIn("13980000111", "1");
        String hidden = Screens.student("13980000112", "孙九", true);
        Screens.group(teacher, "五班群", hidden);

        Activity index = Screens.home("13980000111");
        Activity members = members(index, 1);
        ListView list = members.findViewById(R.id.group_member_listview);
        tap(list, 0, R.id.group_member_list_item_chat);
        // A student who disallows private chat is refused with a toast instead of a chat.
        assertEquals("该学生不允许私聊", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(0);
        Activity detail = Host.follow(members);
        // A hidden profile is announced by toast, and its name is not shown.
        assertEquals("该学生已设置资料不可见", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(detail).contains("孙九"));
        Host.click(detail, R.id.student_detail_chat_ll);
        assertEquals("该学生不允许私聊", ShadowToast.getTextOfLatestToast());
        // Neither the list nor the detail started an activity for the refused chats.
        assertNull(shadowOf(members).getNextStartedActivity());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // removed elsewhere meanwhile: the server refuses, the row stays
        Host.post("group/ustate", "loginId", teacher, "studId", hidden, "state", "3");
        tap(list, 0, R.id.group_member_list_item_delete);
        assertEquals(1, list.getAdapter().getCount());

        // a group with no members opens no member list
        Activity bar = Host.open(index, R.id.index_teacher_chat_bar);
        Host.click(bar, R.id.chat_bar_show_list);
        // With no members, the show-list control only toasts.
        assertEquals("当前无人在线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bar).getNextStartedActivity());
    }
}
