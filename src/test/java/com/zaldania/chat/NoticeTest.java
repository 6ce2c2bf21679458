/*
 * Tests the notice list opened from the personal-centre tab, whose entry id differs for teachers
 * and students. Notices are produced through server calls (feedback, join applications, group
 * membership). The list is then opened, rows are tapped for a detail or a join-request dialog, and
 * notices are deleted through each row's swipe menu and a confirm dialog. Dialog button labels
 * have a tab between their two characters, so clicks must match that exact text. One test races
 * two deletes to check that each reply removes its own row.
 */
package com.zaldania.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChatActivity;
import com.zaldania.ui.activity.NoticeActivity;
import com.zaldania.ui.activity.SystemNociteInfoActivity;
import com.zaldania.ui.model.NoticeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notices: list, open and mark read, system notice, join request, chat with the sender, delete. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** 个人中心's notices entry after the app's start. */
    private static Activity notices(String phone, boolean teacher) {
        // Starts with code "1" for a teacher or "2" for a student, then opens tab 2 and its
        // notices entry.
        Activity notice = Host.open(Host.tab(Host.start(phone, teacher ? "1" : "2"), 2),
                teacher ? R.id.uc_teacher_notice_ll : R.id.uc_notice_ll);
        assertTrue(notice instanceof NoticeActivity);
        return notice;
    }

    private static int dot(ListView list, int i) {
        // The row's unread dot is VISIBLE while the notice is unread and GONE once it is read.
        return Screens.row(list, i).findViewById(R.id.notice_isreaded).getVisibility();
    }

    /** The first row's swipe menu 删除, then the dialog's {@code button}. */
    private static void delete(ListView list, String button) {
        Host.click(Screens.row(list, 0), "删除");
        Host.click(Host.dialog(), button);
    }

    @Test
    public void teacherOpensSystemNoticeAcceptsJoinAndDeletes() {
        String teacher = Host.signedIn("13980000201", "1");
        String student = Screens.student("13980000202", "王五", false);
        Screens.group(teacher, "二班群");
        Host.post("group/capply", "loginId", student, "teacId", teacher);
        Host.post("sysNotice/feedback.do", "loginId", teacher, "content", "希望增加导出");

        Activity notice = notices("13980000201", true);
        ListView list = notice.findViewById(R.id.noctice_listview);
        // Both the feedback notice and 王五's join application are listed, and the application text
        // names the group.
        assertTrue(Host.texts(notice).containsAll(Arrays.asList("意见反馈", "申请入群信息", "王五申请加入您的群「二班群」")));
        assertEquals(View.VISIBLE, dot(list, 0));

        // Row 0 is the feedback notice, which opens the system notice screen.
        shadowOf(list).performItemClick(0);
        Activity system = Host.follow(notice);
        assertTrue(system instanceof SystemNociteInfoActivity);
        assertTrue(Host.texts(system).containsAll(Arrays.asList("意见反馈", "我们已收到您的反馈：希望增加导出")));

        // Row 1 is the join request; accepting it sets the student's applyStart to "1".
        shadowOf(list).performItemClick(1);
        Host.click(Host.dialog(), "同\t意");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Host.post("teacher/perfectQ.do", "loginId", student, "teacherId", teacher).getString("applyStart"));

        // the next load shows both read; the swipe menu deletes one
        notice = notices("13980000201", true);
        list = notice.findViewById(R.id.noctice_listview);
        assertEquals(View.GONE, dot(list, 0));
        assertEquals(View.GONE, dot(list, 1));
        delete(list, "确\t认");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // The server also keeps just one notice after the delete.
        assertEquals(1, Host.post("sysNotice/list.do", "loginId", teacher).getJSONArray("list").size());
    }

    @Test
    public void twoQuickDeletesEachRemoveTheirOwnNotice() throws Exception {
        String teacher = Host.signedIn("13980000231", "1");
        for (String content : new String[]{"一", "二", "三"}) {
            Host.post("sysNotice/feedback.do", "loginId", teacher, "content", content);
        }
        ListView list = notices("13980000231", true).findViewById(R.id.noctice_listview);
        // Both rows are taken before any delete, so the second tap acts on the view that held the
        // second notice when the list first loaded.
        View first = Screens.row(list, 0), second = Screens.row(list, 1);
        // the first reply is back (not yet handled) before the second delete is confirmed
        Host.find(first, "删除").performClick();
        Host.find(Host.dialog(), "确\t认").performClick();
        // Polls until the server holds two notices, so the first delete has been applied there;
        // the extra 300 ms gives its reply time to come back.
        while (Host.post("sysNotice/list.do", "loginId", teacher).getJSONArray("list").size() > 2) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        Host.find(second, "删除").performClick();
        Host.find(Host.dialog(), "确\t认").performClick();
        Host.settle();
        // One row is left, and it is the notice the server still holds, so neither reply removed
        // the other's row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Host.post("sysNotice/list.do", "loginId", teacher).getJSONArray("list").getJSONObject(0)
                .getString("id"), ((NoticeInfo) list.getAdapter().getItem(0)).getId());
    }

    @Test
    public void studentOpensAChatWithTheSender() {
        String teacher = Host.signedIn("13980000211", "1");
        Host.post("teacher/updatePerfectData.do", "loginId", teacher, "name", "赵老师");
        String student = Screens.student("13980000212", "钱六", false);
        Screens.group(teacher, "三班群", student);

        Activity notice = notices("13980000212", false);
        // Joining the group produced an approved-application notice for the student.
        assertTrue(Host.texts(notice).contains("入群申请已通过"));
        // Tapping the notice opens a chat with the teacher who sent it, titled with the teacher's
        // name.
        shadowOf((ListView) notice.findViewById(R.id.noctice_listview)).performItemClick(0);
        Activity chat = Host.follow(notice);
        assertTrue(chat instanceof ChatActivity);
        assertTrue(Host.texts(chat).contains("赵老师"));
    }

    @Test
    public void rejectThenCancelledAndRefusedDelete() {
        String teacher = Host.signedIn("13980000221", "1");
        String student = Screens.student("13980000222", "郑十", false);
        Screens.group(teacher, "六班群");
        Host.post("group/capply", "loginId", student, "teacId", teacher);

        Activity notice = notices("13980000221", true);
        ListView list = notice.findViewById(R.id.noctice_listview);
        shadowOf(list).performItemClick(0);
        // Rejecting leaves applyStart at "0" and sends the student a not-approved notice.
        Host.click(Host.dialog(), "拒\t绝");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Host.post("teacher/perfectQ.do", "loginId", student, "teacherId", teacher).getString("applyStart"));
        assertEquals("入群申请未通过", Host.post("sysNotice/slist.do", "loginId", student)
                .getJSONArray("list").getJSONObject(0).getString("title"));

        // 取消 keeps it; a notice already gone from the server stays listed with the server's message
        delete(list, "取\t消");
        // The notice is deleted directly on the server, so the in-app delete then targets a notice
        // that no longer exists.
        String id = Host.post("sysNotice/list.do", "loginId", teacher).getJSONArray("list").getJSONObject(0).getString("id");
        Host.post("sysNotice/delete", "loginId", teacher, "noticeId", id);
        delete(list, "确\t认");
        // The server's message is shown as a toast and the row stays in the list.
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }
}
