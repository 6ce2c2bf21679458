/*
 * Drives the chat screens end to end in Robolectric. Conversations are seeded straight into the
 * chat manager as if delivered, then opened from the message list reached through the title bar's
 * right icon. messages() opens that list; open() digs into its container for the ListView and
 * clicks the row whose conversation user name matches; Host.follow then returns the activity the
 * click started. The last test signs users in and out in turn to check that sent messages, unread
 * counts and replies reach the other account.
 */
package com.zaldania.chat;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.student.Students;
import com.zaldania.ui.activity.ChatActivity;
import com.zaldania.ui.activity.ChatBarActivity;
import com.zaldania.ui.activity.LoginActivity;
import com.zaldania.ui.activity.MessageListActivity;
import com.zaldania.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list (首页 title bar's right icon), one-to-one and group chats, delivery between users. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** A message from {@code from} reaching the signed-in user (what the chat service would deliver). */
    private static void deliver(String from, String conversation, boolean group, String text) {
        // One-to-one conversations are keyed by the other user's id; group conversations are keyed
        // by the group code with group set to true.
        EMChatManager.getInstance().getConversation(conversation, group)
                .addMessage(new EMMessage(from, conversation, text));
    }

    private static Activity messages(TabActivity main) {
        Activity list = Host.open(main, R.id.titlebar_righticon);
        assertTrue(list instanceof MessageListActivity);
        return list;
    }

    /** Opens the conversation with {@code party} (a user or group id) from the list. */
    private static Activity open(Activity messages, String party) {
        View v = messages.findViewById(R.id.message_list_container);
        // Only the first child at each level is followed, so the ListView must sit on that
        // first-child chain inside the container.
        while (!(v instanceof ListView)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        ListView list = (ListView) v;
        // Every row whose user name matches is clicked. With one conversation per party that is a
        // single click, and with no match nothing is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (party.equals(((EMConversation) list.getItemAtPosition(i)).getUserName())) {
                shadowOf(list).performItemClick(i);
            }
        }
        return Host.follow(messages);
    }

    @Test
    public void studentOpensOneToOneAndGroupChats() {
        String teacher = Host.signedIn("13980000301", "1");
        Host.post("teacher/updatePerfectData.do", "loginId", teacher, "name", "孙老师");
        String student = Screens.student("13980000302", "周七", false);
        Screens.group(teacher, "四班群", student);
        // The group code is read from the server so that the group conversation is seeded under
        // the same id the app lists.
        String groupCode = Host.post("group/teacisgroup", "loginId", teacher).getString("groupCode");
        TabActivity main = Host.start("13980000302", "2");
        deliver(teacher, teacher, false, "明天上课");
        deliver(teacher, groupCode, true, "欢迎入群");

        Activity messages = messages(main);
        // Both latest messages show in the list before anything is opened.
        assertTrue(Host.texts(messages).containsAll(Arrays.asList("明天上课", "欢迎入群")));
        Activity chat = open(messages, teacher);
        assertTrue(chat instanceof ChatActivity);
        assertTrue(Host.texts(chat).containsAll(Arrays.asList("孙老师", "明天上课")));
        // Opening the chat stored avatar URLs for both parties under headUrl_ plus the user id.
        assertNotNull(PreferenceManager.getValueByKey("headUrl_" + teacher));
        assertNotNull(PreferenceManager.getValueByKey("headUrl_" + student));
        Screens.send(chat, "收到");
        assertTrue(Host.texts(chat).contains("收到"));

        Activity bar = open(messages, groupCode);
        assertTrue(bar instanceof ChatBarActivity);
        // In the student's group chat the group-info section is gone.
        assertEquals(View.GONE, bar.findViewById(R.id.chat_bar_groupInfo).getVisibility());
        // Group messages show the sender's name and a full-width colon before the text.
        assertTrue(Host.texts(bar).contains("孙老师：欢迎入群"));
    }

    @Test
    public void teacherSeesStudentNameOrNoneForAnUnknownParty() {
        String student = Screens.student("13980000311", "吴八", false);
        TabActivity main = Host.start("13980000312", "1");
        deliver(student, student, false, "老师好");
        deliver("99999", "99999", false, "广告");

        Activity messages = messages(main);
        Activity unknown = open(messages, "99999");
        // A party with no known profile falls back to the generic title 聊天.
        assertTrue(Host.texts(unknown).contains("聊天"));
        Activity chat = open(messages, student);
        assertTrue(Host.texts(chat).containsAll(Arrays.asList("吴八", "老师好")));
        assertFalse(Host.texts(chat).contains("聊天"));

        // recreated (e.g. turned): still one list, whose taps open the chat
        messages = Robolectric.buildActivity(MessageListActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) messages.findViewById(R.id.message_list_container)).getChildCount());
        assertTrue(open(messages, student) instanceof ChatActivity);
    }

    /** 个人中心 → 退出登录: back at the login screen. */
    private static void logOff(Activity main) {
        // Tab index 2 is the personal centre.
        Activity uc = Host.tab(main, 2);
        uc.findViewById(R.id.personal_info_logoff).performClick();
        assertTrue(Host.follow(uc) instanceof LoginActivity);
    }

    @Test
    public void messagesReachTheOtherUserAcrossSignIns() {
        String teacher = Host.signedIn("13980000321", "1");
        Host.post("teacher/updatePerfectData.do", "loginId", teacher, "name", "郑老师");
        String student = Screens.student("13980000322", "王九", false);
        Screens.group(teacher, "九班群", student);

        // the student: the teacher's detail from the home list, 私聊, two messages, log off
        TabActivity main = Host.start("13980000322", "2");
        Activity home = Host.tab(main, 0);
        Activity detail = Students.open(home, home.findViewById(R.id.index_student_listview), "郑老师");
        Host.click(detail, R.id.teacher_detail_chat);
        Activity chat = Host.follow(detail);
        Screens.send(chat, "老师好");
        Screens.send(chat, "明天几点上课");
        logOff(main);

        // the teacher signs in: unread count, the group chat (names its members), then 私信
        main = Host.start("13980000321", "1");
        // The student's two messages show as the unread badge on main.
        assertEquals("2", Host.text(main, R.id.msssage_unreadCount));
        Activity teacherHome = Host.tab(main, 0);
        Host.click(teacherHome, R.id.index_teacher_chat_bar);
        assertTrue(Host.follow(teacherHome) instanceof ChatBarActivity);
        Activity messages = messages(main);
        assertTrue(Host.texts(messages).containsAll(Arrays.asList("王九", "明天几点上课", "2")));
        chat = open(messages, student);
        assertTrue(Host.texts(chat).containsAll(Arrays.asList("老师好", "明天几点上课")));
        Screens.send(chat, "九点");
        // Resuming main after the chat was read refreshes the badge, which must then not be
        // visible.
        Host.resume(main);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.msssage_unreadCount).getVisibility());
        logOff(main);

        // the student again: the reply, read
        main = Host.start("13980000322", "2");
        // The student sees one unread message: the teacher's reply.
        assertEquals("1", Host.text(main, R.id.msssage_unreadCount));
        chat = open(messages(main), teacher);
        assertTrue(Host.texts(chat).containsAll(Arrays.asList("郑老师", "老师好", "九点")));
    }
}
